/*
 * Three report session commands share one op, and WebActionsDispatcher picks among them by cmd.
 * page_content renders one page to JSON, and print_server prints on a printer attached to the
 * server machine. WidgetDataAction contributes the third command. The JSON answers are written
 * with WebUtils.printAsJSON.
 */
package com.fr.web.core.service;

import com.fr.print.PrintUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.ReportletPageWriter;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.json.JSONObject;

import javax.print.PrintServiceLookup;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.awt.print.PrinterException;

/**
 * The pages of a shown template: op=fr_page&cmd=page_content&pn=N answers page N (from 1) as JSON;
 * cmd=print_server prints the session's pages on the server's printer (printerName, else the default one);
 * cmd=widget_data answers the data of an editor in the template (WidgetDataAction).
 */
public class PageService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ReportSessionAction() {
                public String getCMD() {
                    return "page_content";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    // A missing pn falls back to 1, the first page; page numbers start at 1.
                    int pn = WebUtils.getHTTPRequestIntParameter(req, "pn", 1);
                    JSONObject page = ReportletPageWriter.pageJSON(info, pn, new ReportRepositoryDeal(req, info, 96));
                    // A null page is reported through the error handler instead of being answered
                    // as JSON, and the message names the requested number.
                    if (page == null) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "Page " + pn + " is out of range.");
                        return;
                    }
                    WebUtils.printAsJSON(res, page);
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "print_server";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    JSONObject jo = new JSONObject();
                    // Printing is attempted only when the server has a default printer or at least
                    // one print service. Otherwise the client gets a failure message and
                    // PrintUtils is never called.
                    if (PrintServiceLookup.lookupDefaultPrintService() == null && PrintServiceLookup.lookupPrintServices(null, null).length == 0) {
                        jo.put("success", false).put("message", "The server has no printer.");
                    } else {
                        try {
                            // A missing printerName is passed on as null. Only a PrinterException
                            // becomes a JSON failure; any other exception is left uncaught by this
                            // action.
                            PrintUtils.print(info.getPrintPreviewPageSet4Traversing(), false, WebUtils.getHTTPRequestParameter(req, "printerName"));
                            jo.put("success", true);
                        } catch (PrinterException e) {
                            jo.put("success", false).put("message", e.getMessage());
                        }
                    }
                    WebUtils.printAsJSON(res, jo);
                }
            },
            new WidgetDataAction()
    };

    public String actionOP() {
        return "fr_page";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }
}
