/*
 * Redraws a chart of a live session when the browser asks. The single refresh action checks the
 * session and finds the painter stored for that session id and chart id. It then prints the
 * painter's JSON configuration, sized to the requested width and height.
 */
package com.fr.web.core.service;

import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.ChartWebSource;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Charts that refresh themselves: op=chart_auto_refresh&cmd=refresh&sessionID=..&chartID=..
 * [&width=..&height=..] answers the chart's configuration drawn again for the browser.
 */
public class ChartAutoRefreshService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ActionCMD() {
                public String getCMD() {
                    return "refresh";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
                    // An expired or unknown session id is reported as a time-out before any chart
                    // is looked up.
                    if (info == null) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
                        return;
                    }
                    String chartID = WebUtils.getHTTPRequestParameter(req, "chartID");
                    BaseChartPainter painter = ChartWebSource.getChartPainter(sessionID, chartID);
                    // A chart id with no painter for this session goes to the error handler.
                    if (painter == null) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "Chart \"" + chartID + "\" not found.");
                        return;
                    }
                    // Width and height default to 400 and 300 when absent; a request with only
                    // width=800 draws 800 by 300.
                    int width = WebUtils.getHTTPRequestIntParameter(req, "width", 400);
                    int height = WebUtils.getHTTPRequestIntParameter(req, "height", 300);
                    // The repository, built from the request and the session, is the context the
                    // painter builds its configuration in.
                    WebUtils.printAsJSON(res, painter.createJSONConfig(new ReportRepositoryDeal(req, info, 96), width, height));
                }
            }
    };

    public String actionOP() {
        return "chart_auto_refresh";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }
}
