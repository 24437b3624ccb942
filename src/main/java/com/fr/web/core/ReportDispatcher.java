package com.fr.web.core;

import com.fr.general.FRLogManager;
import com.fr.general.web.ParameterConsts;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.script.Calculator;
import com.fr.stable.ActorFactory;
import com.fr.stable.fun.Service;
import com.fr.stable.web.WebletCreator;
import com.fr.web.factory.WebletFactory;
import com.fr.web.utils.WebUtils;
import com.fr.web.reportlet.ReportletCreator;
import com.fr.xml.SynchronizedNameWidget;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends each request to the Service whose actionOP() is the request's op; a request naming a template
 * (reportlet=..., with no op or the op of an actor) opens a session on it and gets its view page.
 */
public class ReportDispatcher {

    private static final Map<String, Service> SERVICES = new ConcurrentHashMap<String, Service>();

    private ReportDispatcher() {
    }

    /**
     * Registers services; a later service of the same op replaces the earlier one.
     * @param services the services
     */
    public static void registerGroupService(Service[] services) {
        if (services == null) {
            return;
        }
        for (int i = 0; i < services.length; i++) {
            if (services[i] != null && services[i].actionOP() != null) {
                SERVICES.put(services[i].actionOP().toLowerCase(), services[i]);
            }
        }
    }

    public static void dealWithRequest(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // formulas computed for this request (${servletURL}, ${sessionID}, the request's parameters) read them
        Calculator.setSavedVariables(WebUtils.parameters4SessionIDInfor(req));
        try {
            dispatch(req, res);
        } finally {
            Calculator.setSavedVariables(null);
            // the records of a later request on this thread must not take this request's session
            FRLogManager.setSession(null);
            // nor the widgets and default values put on this thread for this request
            SynchronizedNameWidget.clear();
        }
    }

    private static void dispatch(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String op = req.getParameter(ParameterConsts.OP);
        if (op == null || ActorFactory.getActor(op) != null) {
            WebletCreator[] creators = WebletFactory.getWebletCreators();
            for (int i = 0; i < creators.length; i++) {
                String path = req.getParameter(creators[i].getParameterName());
                if (path != null) {
                    dealWithWeblet(req, res, creators[i], path);
                    return;
                }
            }
        }
        Service service = op == null ? null : SERVICES.get(op.toLowerCase());
        if (service == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, op == null ? "No op is given." : "Unknown op: \"" + op + "\".");
            return;
        }
        service.process(req, res, op, req.getParameter(ParameterConsts.SESSION_ID));
    }

    /**
     * Opens a session on the template the request names and answers its view page; a user the
     * template's rights refuse gets the privilege filters' refusal instead.
     */
    private static void dealWithWeblet(HttpServletRequest req, HttpServletResponse res, WebletCreator creator, String path) throws Exception {
        PrivilegeVote vote = ReportletCreator.checkPrivilege(req, path);
        if (!vote.isPermitted()) {
            vote.action(req, res);
            return;
        }
        String sessionID = creator.createSessionID(req, path);
        if (sessionID == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Template \"" + path + "\" not found.");
            return;
        }
        ((Map) Calculator.getSavedVariables()).put(ParameterConsts.SESSION_ID, sessionID);
        ReportletPageWriter.write(req, res, SessionDealWith.getSessionIDInfor(sessionID));
    }
}
