/*
 * Handles get_report_cover: returns the cover image named by id. It looks first in the delegate
 * attachment cache, and on a miss reads the file from WEB-INF/resources/mobile/cover under the web
 * root and caches it. Mobile devices get the image re-encoded as PNG in Base64 text; other clients
 * get the raw bytes with an image/png content type. A request without an id produces no output.
 */
package com.fr.mobile.service;

import com.fr.base.Base64;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.stable.StableUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMobileGetReportCoverAction extends ActionNoSessionCMD {
    private static final int INDATASIZE = 8 * 1024;
    @Override
    public String getCMD() {
        return "get_report_cover";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String id = WebUtils.getHTTPRequestParameter(req, "id");
        if (id != null) {
            byte[] bytes = getCoverBytes(req, id);
            if(WebUtils.getDevice(req).isMobile()){
                // ImageIO decodes whatever format the stored bytes use, so a cover saved in
                // another format still reaches mobile clients as PNG data.
                InputStream in = new ByteArrayInputStream(bytes);
                BufferedImage image = ImageIO.read(in);
                String imageData = Base64.encode(image,"png");
                PrintWriter writer = WebUtils.createPrintWriter(res);
                writer.print(imageData);
                writer.flush();
                writer.close();
            } else {
                // 直接返回文件.
                res.setContentType("image/png");
                // Write failures and close failures are swallowed separately, so a failed write
                // still attempts the flush and close.
                OutputStream out = res.getOutputStream();

                try {
                    out.write(bytes);
                } catch (Exception ignore) {
                }

                try {
                    out.flush();
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
    /*
	   * 获取封面信息 <br>
	   * 实际的存储地址WEB-INF/resources/mobile/cover
	   */
    private byte[] getCoverBytes(HttpServletRequest req, String id)
            throws Exception {
        // A cache hit returns the stored bytes without touching disk. A miss loads the file once
        // and stores it, so later edits to the file are not seen while the cached attachment
        // exists.
        Attachment attach = AttachmentSource.getDelegateAttachment(id);
        byte[] bytes;
        if (attach == null) {
            // id只能是cover目录下的文件名
            if (id.contains("..") || id.contains("/") || id.contains("\\")) {
                throw new FileNotFoundException(id);
            }
            // 从文件中获取截图信息
            String coverPath = req.getSession().getServletContext()
                    .getRealPath("/");
            coverPath = StableUtils.pathJoin(coverPath, "WEB-INF", "resources",
                    "mobile", "cover", id);
            InputStream in = new FileInputStream(coverPath);
            // 构架输出流
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                // 开始读
                byte[] data = new byte[INDATASIZE];
                // Reads in INDATASIZE chunks of 8 KiB until read returns -1. The stream is closed
                // in finally even when a read throws.
                int nRead;
                while ((nRead = in.read(data, 0, data.length)) != -1) {
                    buffer.write(data, 0, nRead);
                }
            } finally {
                in.close();
            }
            buffer.flush();
            bytes = buffer.toByteArray();
            AttachmentSource.putDelegateAttachment(id, new Attachment(id,
                    "image", id, bytes));
        } else {
            bytes = attach.getBytes();
        }
        // An attachment without bytes yields an empty array, so the method never returns null.
        if (bytes == null) {
            bytes = new byte[0];
        }
        return bytes;
    }
}
