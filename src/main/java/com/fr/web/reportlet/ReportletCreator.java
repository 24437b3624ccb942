/*
 * Handles the reportlet request parameter. createReportlet asks the engine module's registered
 * generators for the path, and checkPrivilege decides whether the signed-in user may open it.
 * createSessionID builds a report from the request's parameters and creates a session for it.
 * checkPrivilege is static and separate from createSessionID, so callers run it themselves before
 * opening a session. The creator holds no state, and one instance is shared.
 */
package com.fr.web.reportlet;

import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.allocation.Allow;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.privilege.filter.PrivilegeFilterManager;
import com.fr.privilege.filter.core.PrivilegeVoteImpls;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.privilege.session.PrivilegeInfoSessionMananger;
import com.fr.report.module.EngineModuleFactory;
import com.fr.stable.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.web.WebletCreator;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.Reportlet;
import com.fr.web.core.SessionDealWith;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import java.util.Map;

/**
 * The weblet creator of ?reportlet=path requests: the registered reportlet generators turn the
 * path into a Reportlet.
 */
public class ReportletCreator implements WebletCreator {

    public static final String REPORTLET = "reportlet";

    private static final ReportletCreator INSTANCE = new ReportletCreator();

    public static ReportletCreator getInstance() {
        return INSTANCE;
    }

    private ReportletCreator() {
    }

    /**
     * @return the request parameter this creator answers
     */
    public String getParameterName() {
        return REPORTLET;
    }

    /**
     * @param path the reportlet path
     * @return the reportlet, or null when no generator knows the path
     */
    public Reportlet createReportlet(String path) {
        // Returns null when no generator accepts the path, and createSessionID passes that on as a
        // null id.
        return EngineModuleFactory.generateReportlet(path);
    }

    /**
     * Asks the registered privilege filters whether the user signed in on the request may open the
     * template in the panel the request's "op" names: write asks Allow's write right, form its form
     * right, any other panel (page, view; the exports and prints of its session) the view right.
     * @param req the request
     * @param path the reportlet path
     * @return SUCCESS when no filter is registered, or nobody is signed in and no authentication is
     * configured; MP_AUTH_ERROR when nobody is signed in otherwise; MP_ROLE_ERROR when the user's
     * roles are not granted the template
     * @throws Exception when the rights cannot be read
     */
    public static PrivilegeVote checkPrivilege(HttpServletRequest req, String path) throws Exception {
        // With no privilege filter registered, every request passes, whoever is signed in.
        if (PrivilegeFilterManager.getPrivilegeFilters().length == 0) {
            return PrivilegeVoteImpls.SUCCESS;
        }
        // getSession(false) returns null instead of creating a session when the request has none.
        HttpSession session = req.getSession(false);
        if (StringUtils.isEmpty(PrivilegeInfoSessionMananger.getCurrentUserName(session))) {
            boolean noAuthentication = PrivilegeManager.getInstance().getAuthenticationProvider() instanceof NoAuthenticationProvider;
            // Requests with no user name pass only when the configured authentication provider is
            // a NoAuthenticationProvider.
            return noAuthentication ? PrivilegeVoteImpls.SUCCESS : PrivilegeVoteImpls.MP_AUTH_ERROR;
        }
        // The Allow is built from the role names of the authorities held in the session.
        Allow allow = new Allow(PrivilegeManager.toRoleNames(PrivilegeInfoSessionMananger.getCurrentAuthorities(session)));
        String op = WebUtils.getHTTPRequestParameter(req, "op");
        int allowed;
        // op is compared ignoring case, so "WRITE" counts as write; a missing or unrecognised op
        // falls through to the view right.
        if ("write".equalsIgnoreCase(op)) {
            allowed = allow.allowWrite(path);
        } else if ("form".equalsIgnoreCase(op)) {
            allowed = allow.allowForm(path);
        } else {
            allowed = allow.allowView(path);
        }
        // Only the value 1 counts as granted; any other result is a role error.
        return allowed == 1 ? PrivilegeVoteImpls.SUCCESS : PrivilegeVoteImpls.MP_ROLE_ERROR;
    }

    /**
     * Opens a session on the template a request names: its parameters are the request's, it is
     * shown by the actor named by the request's "op" (page view when there is none).
     * @param req the request
     * @param path the reportlet path
     * @return the new session's id, or null when no generator knows the path
     * @throws Exception when the template cannot be read
     */
    public String createSessionID(HttpServletRequest req, String path) throws Exception {
        // The path is resolved before any request data is read, so an unknown path returns null
        // without building a report.
        Reportlet reportlet = createReportlet(path);
        if (reportlet == null) {
            return null;
        }
        Map parameters = WebUtils.parameters4SessionIDInfor(req);
        String op = WebUtils.getHTTPRequestParameter(req, "op");
        // An op that names no known actor falls back to the page actor, the same as a missing op.
        Actor actor = op == null ? null : ActorFactory.getActor(op);
        if (actor == null) {
            actor = ActorFactory.getActor("page");
        }
        // The report is created from the same parameter map the session info keeps, so both see
        // the same values.
        ReportSessionIDInfor info = new ReportSessionIDInfor(path, reportlet.createReport(parameters), parameters, actor);
        // initDuarationParameters reads more from the request onto the info before the info is
        // passed to SessionDealWith for its id.
        info.initDuarationParameters(req);
        return SessionDealWith.generateSessionID(info);
    }
}
