/*
 * Serves static files from the class path once contentType has decided whether a requested name
 * may be sent and under which MIME type. process checks contentType first and reports a refused
 * name through the shared error handler. An allowed name that is not on the class path gets a 404;
 * otherwise the bytes are copied in 8 KB chunks. The suffix table is filled once in a static block
 * and only read after that.
 */
package com.fr.web.core.service;

import com.fr.general.FRLogger;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the web client's static files (scripts, styles, images) from the class path:
 * op=resource&resource=/com/fr/.../file.ext. Only files under /com/fr/ with a known suffix are
 * sent, so that no class or configuration file can be read this way.
 */
public class GeneralService implements Service {

    public static final String RESOURCE = "resource";

    private static final String ALLOWED_ROOT = "/com/fr/";

    private static final Map<String, String> CONTENT_TYPES = new HashMap<String, String>();

    static {
        CONTENT_TYPES.put("js", "text/javascript;charset=UTF-8");
        CONTENT_TYPES.put("css", "text/css;charset=UTF-8");
        CONTENT_TYPES.put("html", "text/html;charset=UTF-8");
        CONTENT_TYPES.put("htm", "text/html;charset=UTF-8");
        CONTENT_TYPES.put("png", "image/png");
        CONTENT_TYPES.put("gif", "image/gif");
        CONTENT_TYPES.put("jpg", "image/jpeg");
        CONTENT_TYPES.put("jpeg", "image/jpeg");
        CONTENT_TYPES.put("bmp", "image/bmp");
        CONTENT_TYPES.put("ico", "image/x-icon");
        CONTENT_TYPES.put("svg", "image/svg+xml");
        CONTENT_TYPES.put("swf", "application/x-shockwave-flash");
        CONTENT_TYPES.put("jar", "application/java-archive");
        CONTENT_TYPES.put("woff", "font/woff");
        CONTENT_TYPES.put("ttf", "font/ttf");
    }

    public String actionOP() {
        return RESOURCE;
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        String resource = WebUtils.getHTTPRequestParameter(req, RESOURCE);
        String contentType = contentType(resource);
        if (contentType == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Resource not allowed: \"" + resource + "\".");
            return;
        }
        // The leading slash, which contentType already requires, makes getResourceAsStream resolve
        // the name from the class path root rather than next to this class.
        InputStream in = GeneralService.class.getResourceAsStream(resource);
        if (in == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, resource);
            return;
        }
        try {
            res.setContentType(contentType);
            // Lets browsers keep the file for a day (86400 seconds), so repeat page loads do not
            // fetch it again.
            res.setHeader("Cache-Control", "max-age=86400");
            OutputStream out = res.getOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            // Closing happens in finally, so the stream is released even when the copy fails
            // partway. A failure while closing is only logged.
            try {
                in.close();
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * @param resource a class path name
     * @return the content type to send it with, or null when it may not be sent
     */
    public static String contentType(String resource) {
        // Refuses blank names, names outside /com/fr/, any two dots in a row, and any backslash,
        // so a name cannot leave the allowed folder.
        if (StringUtils.isBlank(resource) || !resource.startsWith(ALLOWED_ROOT)
                || resource.indexOf("..") != -1 || resource.indexOf('\\') != -1) {
            return null;
        }
        int dot = resource.lastIndexOf('.');
        // The dot must sit in the last path part. /com/fr/a.b/file has its last dot before its
        // last slash and is refused, and so is a name with no dot at all.
        if (dot == -1 || dot < resource.lastIndexOf('/')) {
            return null;
        }
        // Lower-casing lets /com/fr/x/Logo.PNG map to image/png. An unknown suffix gets null from
        // the map and is refused.
        return CONTENT_TYPES.get(resource.substring(dot + 1).toLowerCase());
    }
}
