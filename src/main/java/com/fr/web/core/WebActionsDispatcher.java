/*
 * Dispatches a service request to one of the given actions by comparing the cmd request parameter
 * with each action's getCMD, ignoring case; the first match in array order wins. When there is no
 * cmd, no action list or no match, the error handler writes an error naming the cmd and op, and no
 * action runs.
 */
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Routes a service's request on its cmd parameter to the action whose getCMD() matches.
 */
public class WebActionsDispatcher {

    public static final String CMD = "cmd";

    private WebActionsDispatcher() {
    }

    public static void dealForActionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID, ActionCMD[] actions) throws Exception {
        ActionCMD action = findAction(req.getParameter(CMD), actions);
        if (action == null) {
            unknownCMD(req, res);
            return;
        }
        action.actionCMD(req, res, sessionID);
    }

    public static void dealForActionNoSessionIDCMD(HttpServletRequest req, HttpServletResponse res, ActionNoSessionCMD[] actions) throws Exception {
        ActionCMD action = findAction(req.getParameter(CMD), actions);
        if (action == null) {
            unknownCMD(req, res);
            return;
        }
        ((ActionNoSessionCMD) action).actionCMD(req, res);
    }

    private static ActionCMD findAction(String cmd, ActionCMD[] actions) {
        // A missing cmd parameter and a null action list both count as no match.
        if (cmd == null || actions == null) {
            return null;
        }
        for (int i = 0; i < actions.length; i++) {
            // Compared as cmd.equalsIgnoreCase, so an action whose getCMD returns null never
            // matches.
            if (cmd.equalsIgnoreCase(actions[i].getCMD())) {
                return actions[i];
            }
        }
        return null;
    }

    private static void unknownCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        ErrorHandlerHelper.getErrorHandler().error(req, res, "Unknown cmd: \"" + req.getParameter(CMD) + "\" of op \"" + req.getParameter("op") + "\".");
    }
}
