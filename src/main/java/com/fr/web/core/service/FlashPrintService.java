/*
 * Streams the print preview pages of a report session to the browser as a single SWF document. The
 * action receives the session's ReportSessionIDInfor from its ReportSessionAction base, so its
 * only job is writing the output.
 */
package com.fr.web.core.service;

import com.fr.io.exporter.SWFExporter;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.OutputStream;

/**
 * Flash printing: op=fr_flashprint&cmd=print&sessionID=.. sends the session's pages as SWF.
 */
public class FlashPrintService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ReportSessionAction() {
                public String getCMD() {
                    return "print";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    // The content type is set before the stream is taken, because headers cannot
                    // change once the body has begun.
                    res.setContentType("application/x-shockwave-flash");
                    OutputStream out = res.getOutputStream();
                    new SWFExporter(true).export(out, info.getPrintPreviewPageSet4Traversing());
                    // Flushing pushes the buffered SWF bytes out to the client; the stream itself
                    // belongs to the container.
                    out.flush();
                }
            }
    };

    public String actionOP() {
        return "fr_flashprint";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }
}
