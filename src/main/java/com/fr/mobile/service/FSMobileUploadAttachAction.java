/*
 * Handles the "uploadattach" command by reading a Base64-encoded image and a name from the request
 * parameters. It decodes the bytes into a BufferedImage and stores it through AttachmentService as
 * a jpg attachment. It then writes only the new attachment's ID back as the plain response body.
 */
package com.fr.mobile.service;

import com.fr.base.Base64;
import com.fr.cache.Attachment;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.service.AttachmentService;
import com.fr.web.utils.WebUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileUploadAttachAction extends ActionNoSessionCMD {
    public FSMobileUploadAttachAction() {
    }

    public String getCMD() {
        return "uploadattach";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String imageStr = WebUtils.getHTTPRequestParameter(req, "image");
        String imageName = WebUtils.getHTTPRequestParameter(req, "name");
        byte[] imageByte = Base64.decode(imageStr);
        ByteArrayInputStream in = new ByteArrayInputStream(imageByte);
        // ImageIO.read picks a reader by the decoded bytes' own format, so the client may send any
        // format a registered reader accepts, even though the image is stored as jpg.
        BufferedImage image = ImageIO.read(in);
        Attachment attachment = AttachmentService.getInstance().addAttachment(image, "jpg", imageName);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        // The body holds just the ID text, with no JSON wrapping, so the client reads it as-is.
        writer.write(attachment.getID());
        writer.flush();
        writer.close();
    }
}
