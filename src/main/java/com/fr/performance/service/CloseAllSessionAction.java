/*
 * Answers close_all_session by running the CLOSE_ALL_SESSION memory strategy; it ignores the
 * request and session ID and writes no response body.
 */
package com.fr.performance.service;

import com.fr.performance.strategy.MemoryStrategy;
import com.fr.web.core.ActionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CloseAllSessionAction implements ActionCMD {

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        MemoryStrategy.CLOSE_ALL_SESSION.action();
    }

    @Override
    public String getCMD() {
        return "close_all_session";
    }
}
