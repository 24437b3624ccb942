/*
 * Answers resume by calling resume on the session named by the request's session ID, the
 * counterpart of SuspendAction's notifySuspend. An unknown session is ignored and nothing is
 * written back.
 */
package com.fr.performance.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResumeAction implements ActionCMD {
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null) {
            return;
        }
        sessionIDInfor.resume();
    }

    @Override
    public String getCMD() {
        return "resume";
    }
}
