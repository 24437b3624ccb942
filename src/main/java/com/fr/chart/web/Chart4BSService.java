/*
 * Registers two chart actions under op "chart" and hands every such request, with its session ID,
 * to WebActionsDispatcher together with them. The array is static, so one instance of each action
 * serves all requests.
 */
package com.fr.chart.web;

import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Browser requests about charts shown in a report session, op=chart: cmd=change_selected
 * remembers which chart of a collection the user selected; cmd=pop_chart draws the chart of a pop-up
 * chart hyperlink.
 */
public class Chart4BSService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ChartChangeSelecteAction(),
            new ChartPopAction()
    };

    public String actionOP() {
        return "chart";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }
}
