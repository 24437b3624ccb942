/*
 * Answers test by writing the current session's runtime info, in its toJSONString form, straight
 * to the response writer. The session is found from the request's session ID through
 * SessionDealWith, the same lookup the suspend and resume actions use.
 */
package com.fr.performance.service;

import com.fr.performance.info.IRuntimeInfo;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TestAction implements ActionCMD {
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        String resStr = "{\"totalMemory\":5000000,\"dataSourceInfo\":[{\"name\":\"ds1\"}]}";
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        IRuntimeInfo runtimeInfo = sessionIDInfor.getRuntimeInfo();

        res.getWriter().write(runtimeInfo.toJSONString());
    }

    @Override
    public String getCMD() {
        return "test";
    }
}
