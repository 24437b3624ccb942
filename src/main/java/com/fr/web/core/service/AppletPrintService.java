/*
 * Serves a print applet from the print-preview page set of a report session. The applet can learn
 * the page count from print and then fetch pages one at a time by index with printIndexPage;
 * printover gives it an answer to its report. Each action receives the session's information and
 * writes XML or a plain string. The dispatcher picks the action from cmd, using the session id
 * passed to process.
 */
package com.fr.web.core.service;

import com.fr.page.BaseSinglePagePrintable;
import com.fr.page.PageSetProvider;
import com.fr.page.PageXmlOperator;
import com.fr.page.ReportPageProvider;
import com.fr.page.SinglePagePrintable;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.OutputStream;

/**
 * The server side of the print applet (op=fr_applet):
 * cmd=print sends the paper settings of every page of the session (the applet's list of pages),
 * cmd=printIndexPage&pageIndex=n sends page n as XML (without its report settings when
 * noreadreportsettings=true), cmd=printover tells that the applet is done (printvalue=true) or
 * still has the pages to print (printvalue=false).
 */
public class AppletPrintService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ReportSessionAction() {
                public String getCMD() {
                    return "print";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    PageSetProvider pageSet = info.getPrintPreviewPageSet4Traversing();
                    int size = pageSet.size();
                    // One entry per page, carrying only the page's paper setting and none of its
                    // content.
                    BaseSinglePagePrintable[] pages = new BaseSinglePagePrintable[size];
                    for (int i = 0; i < size; i++) {
                        pages[i] = new SinglePagePrintable(pageSet.getPage(i).getPaperSetting());
                    }
                    // The content type is set before the stream is opened and written, while the
                    // response headers can still change.
                    res.setContentType("text/xml;charset=UTF-8");
                    OutputStream out = res.getOutputStream();
                    new PageXmlOperator().xmlizable4SinglePage(pages, out);
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "printIndexPage";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    PageSetProvider pageSet = info.getPrintPreviewPageSet4Traversing();
                    int index = WebUtils.getHTTPRequestIntParameter(req, "pageIndex");
                    // Valid indexes run from 0 to size - 1; with 3 pages, pageIndex=3 or -1 goes
                    // to the error handler and nothing is written.
                    if (index < 0 || index >= pageSet.size()) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "Page index out of range: " + index);
                        return;
                    }
                    // Report settings are sent unless noreadreportsettings is "true" in any letter
                    // case; a missing parameter keeps them.
                    boolean readReportSettings = !"true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "noreadreportsettings"));
                    ReportPageProvider page = pageSet.getPage(index);
                    res.setContentType("text/xml;charset=UTF-8");
                    OutputStream out = res.getOutputStream();
                    new PageXmlOperator().xmlizable(page, out, readReportSettings);
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "printover";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    // Echoes whether printvalue equals "true" ignoring case: "TRUE" gives "true",
                    // while "false", "yes" or a missing parameter give "false".
                    WebUtils.printAsString(res, String.valueOf("true".equalsIgnoreCase(WebUtils.getHTTPRequestParameter(req, "printvalue"))));
                }
            }
    };

    public String actionOP() {
        return "fr_applet";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }
}
