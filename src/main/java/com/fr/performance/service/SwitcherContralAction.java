/*
 * Answers switcher_control by passing the raw name and enabled parameters to
 * PerformanceControlManager.setSwitcherEnabled, which handles any parsing and lookup; the response
 * stays empty.
 */
package com.fr.performance.service;

import com.fr.performance.control.PerformanceControlManager;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SwitcherContralAction implements ActionCMD {
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String name = WebUtils.getHTTPRequestParameter(req, "name");
        String enabled = WebUtils.getHTTPRequestParameter(req, "enabled");
        PerformanceControlManager.setSwitcherEnabled(name, enabled);
    }

    @Override
    public String getCMD() {
        return "switcher_control";
    }
}
