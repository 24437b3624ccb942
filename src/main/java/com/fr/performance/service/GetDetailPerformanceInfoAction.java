/*
 * Answers get_detail_info with the display JSON of one performance record. The record comes from
 * the live session named by the request's session ID when that session exists and holds one.
 * Otherwise it comes from the stored records, looked up by the infoID parameter. When neither
 * yields a record, nothing is written.
 */
package com.fr.performance.service;

import com.fr.performance.dao.PerformanceReaderManager;
import com.fr.performance.info.PerformanceInfo;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetDetailPerformanceInfoAction implements ActionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        PerformanceInfo reportPerformanceInfo = getPerformanceInfo(req, sessionID);
        if (reportPerformanceInfo == null) {
            return;
        }
        WebUtils.printAsString(res, reportPerformanceInfo.createDisplayJson().toString());
    }

    private PerformanceInfo getPerformanceInfo(HttpServletRequest req, String sessionID) {
        PerformanceInfo reportPerformanceInfo = getPerformanceInfoBySessionID(sessionID);
        if (reportPerformanceInfo == null) {
            // Reached only when there is no session or the session has no performance info. A
            // missing or non-numeric infoID makes Long.parseLong throw NumberFormatException out
            // of actionCMD.
            String infoIDStr = WebUtils.getHTTPRequestParameter(req, "infoID");
            Long infoID = Long.parseLong(infoIDStr);
            reportPerformanceInfo = getPerformanceInfoById(infoID);
        }
        return reportPerformanceInfo;
    }

    private PerformanceInfo getPerformanceInfoBySessionID(String sessionID) {
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null) {
            return null;
        }
        return sessionIDInfor.getPerformanceInfo();
    }

    private PerformanceInfo getPerformanceInfoById(long id) {
        return PerformanceReaderManager.getInfoById(id);
    }

    @Override
    public String getCMD() {
        return "get_detail_info";
    }
}
