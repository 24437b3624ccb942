/*
 * Answers a print request for a report session by exporting its pages as PDF through
 * ExportService, so printing reuses the normal export path. The action only supplies the format
 * and flags; the ReportSessionAction base hands it the session.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.reserve.ExportService;
import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PDF printing: op=fr_pdfprint&cmd=print&sessionID=.. sends the session's pages as a PDF for
 * printing, shown in the browser.
 */
public class PDFPrintService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ReportSessionAction() {
                public String getCMD() {
                    return "print";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    // The format is fixed to pdf here, so a client cannot choose another format
                    // through this command.
                    ExportService.export(req, res, info, "pdf", null, true);
                }
            }
    };

    public String actionOP() {
        return "fr_pdfprint";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }
}
