/*
 * Answers get_current_info with the performance info that SessionIDInfoUtils reports as current,
 * serialised through its own toJSONString.
 */
package com.fr.performance.service;

import com.fr.performance.info.PerformanceInfo;
import com.fr.performance.utils.SessionIDInfoUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetCurrentReportInfoAction implements ActionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        PerformanceInfo info = SessionIDInfoUtils.getCurrentReportInfo();
        // The info serialises itself, so the finished string is written with printAsString instead
        // of printAsJSON.
        WebUtils.printAsString(res, info.toJSONString());
    }

    @Override
    public String getCMD() {
        return "get_current_info";
    }
}
