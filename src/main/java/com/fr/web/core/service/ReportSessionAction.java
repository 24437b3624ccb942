/*
 * Guards session actions: actionCMD looks up the session id, and only when it names a report
 * session does it pass the request and that session to the subclass's actionOnSession, so
 * subclasses never see a missing or non-report session.
 */
package com.fr.web.core.service;

import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An action on the session of a shown template: an unknown or closed session is answered with
 * an error, otherwise the action runs on the session.
 */
public abstract class ReportSessionAction implements ActionCMD {

    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
        // instanceof is also false for a null lookup, so an unknown id lands in the same error
        // branch.
        if (!(info instanceof ReportSessionIDInfor)) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
            return;
        }
        actionOnSession(req, res, (ReportSessionIDInfor) info);
    }

    protected abstract void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor sessionIDInfor) throws Exception;
}
