/*
 * Answers the fr_report_relate_chart op by handing the request to the dispatcher with a one-entry
 * action table; the dispatcher picks the action whose command matches the request and runs it with
 * the given session id.
 */
package com.fr.web.core.service;

import com.fr.chart.web.ChartChangeSelecteAction;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Links between a report and its charts: op=fr_report_relate_chart&cmd=change_selected tells a
 * chart painter of the session which item the client selected.
 */
public class ReportRelateChartService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ChartChangeSelecteAction()
    };

    public String actionOP() {
        return "fr_report_relate_chart";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }
}
