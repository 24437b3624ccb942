/*
 * Answers global_suspend by mapping the control parameter, compared without regard to case, to
 * PerformanceControlManager's suspend-all, stop-suspend-all or resume-all call.
 */
package com.fr.performance.service;

import com.fr.performance.control.PerformanceControlManager;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GlobalSuspendControlAction implements ActionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String control = WebUtils.getHTTPRequestParameter(req, "control");
        // Any other value does nothing, including a missing parameter, since
        // equalsIgnoreCase(null) is false. No response body is written in any case.
        if ("suspend".equalsIgnoreCase(control)) {
            PerformanceControlManager.suspendAll();
        } else if ("stop_suspend".equalsIgnoreCase(control)) {
            PerformanceControlManager.stopSuspendAll();
        } else if ("resume_all".equalsIgnoreCase(control)) {
            PerformanceControlManager.resumeAll();
        }
    }

    @Override
    public String getCMD() {
        return "global_suspend";
    }
}
