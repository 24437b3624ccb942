/*
 * Serves op "chart_relate" with a single action, its own ChartChangeSelecteAction, so linked-chart
 * requests reach the same selection handling as op "chart". The static array is built once and
 * shared by all requests.
 */
package com.fr.chart.web;

import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Browser requests of linked charts (a click in one chart changes another), op=chart_relate.
 * The linked chart's selection is kept through the same change_selected command.
 */
public class ChartRelateService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ChartChangeSelecteAction()
    };

    public String actionOP() {
        return "chart_relate";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }
}
