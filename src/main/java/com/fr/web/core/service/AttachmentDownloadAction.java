/*
 * Streams a stored attachment to the browser as a file download. It finds the attachment by the id
 * parameter through AttachmentService and reports a missing one to the error handler.
 */
package com.fr.web.core.service;

import com.fr.cache.Attachment;
import com.fr.stable.CodeUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.OutputStream;

/**
 * Sends the content of an attachment as a download under its file name.
 */
public class AttachmentDownloadAction extends ActionNoSessionCMD {

    public String getCMD() {
        return "ah_download";
    }

    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        Attachment attachment = AttachmentService.getAttachment(id);
        // Null bytes count as missing too, so bytes.length below is never read from null.
        if (attachment == null || attachment.getBytes() == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Attachment \"" + id + "\" not found.");
            return;
        }
        byte[] bytes = attachment.getBytes();
        // An attachment without a file name is downloaded under its id.
        String fileName = attachment.getFilename() == null ? id : attachment.getFilename();
        res.setContentType("application/octet-stream");
        // The file name is URI-encoded before it is placed between the quotes of the header value.
        res.setHeader("Content-Disposition", "attachment; filename=\"" + CodeUtils.encodeURIComponent(fileName) + "\"");
        res.setContentLength(bytes.length);
        OutputStream out = res.getOutputStream();
        out.write(bytes);
        out.flush();
    }
}
