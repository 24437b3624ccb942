/*
 * Sends an attachment's bytes as an image. The content type comes from the file type that
 * StableUtils detects in the bytes, not from any stored name. imageContentType maps that suffix to
 * a MIME type and falls back to PNG.
 */
package com.fr.web.core.service;

import com.fr.cache.Attachment;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.OutputStream;

/**
 * Sends the image of an attachment; the id is the request attribute or parameter "id".
 */
public class AttachmentImageAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "ah_image";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        Attachment attachment = AttachmentService.getAttachment(id);
        // A stored attachment with null bytes is reported as not found, the same as a missing one.
        if (attachment == null || attachment.getBytes() == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Attachment \"" + id + "\" not found.");
            return;
        }
        byte[] bytes = attachment.getBytes();
        String suffix = StableUtils.getFileTypeFromBytes(bytes);
        res.setContentType(imageContentType(suffix));
        res.setContentLength(bytes.length);
        OutputStream out = res.getOutputStream();
        out.write(bytes);
        out.flush();
    }

    /**
     * @param suffix a file suffix such as ".png"
     * @return its image content type, image/png when unknown
     */
    static String imageContentType(String suffix) {
        if (suffix == null) {
            return "image/png";
        }
        String s = suffix.toLowerCase();
        // The text is lower-cased and only its end is tested, so ".JPG", "jpg" and ".jpeg" all
        // give image/jpeg.
        if (s.endsWith("jpg") || s.endsWith("jpeg")) {
            return "image/jpeg";
        }
        if (s.endsWith("gif")) {
            return "image/gif";
        }
        if (s.endsWith("bmp")) {
            return "image/bmp";
        }
        // Any other suffix, such as ".tiff", falls back to image/png.
        return "image/png";
    }
}
