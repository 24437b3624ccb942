/*
 * Gives all callers one shared way to report a failed request. The default handler logs the
 * message and answers 400 with a small UTF-8 HTML page. The page shows the message with HTML
 * special characters escaped.
 */
package com.fr.web.core;

import com.fr.general.FRLogger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Holds the handler that tells a web client about a failed request.
 */
public class ErrorHandlerHelper {

    public interface ErrorHandler {
        void error(HttpServletRequest req, HttpServletResponse res, String message);
    }

    private static final ErrorHandler DEFAULT = new ErrorHandler() {
        public void error(HttpServletRequest req, HttpServletResponse res, String message) {
            FRLogger.getLogger().error(message);
            res.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            res.setContentType("text/html;charset=UTF-8");
            try {
                PrintWriter writer = res.getWriter();
                // The message is escaped first, so text taken from the request, such as an unknown
                // op, appears as plain text in the page.
                writer.print("<html><body><h3>" + escape(message) + "</h3></body></html>");
                writer.flush();
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    };

    private ErrorHandlerHelper() {
    }

    public static ErrorHandler getErrorHandler() {
        return DEFAULT;
    }

    private static String escape(String text) {
        // & is replaced first; doing it later would turn the & of the entities added for <, > and
        // " into &amp; again.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
