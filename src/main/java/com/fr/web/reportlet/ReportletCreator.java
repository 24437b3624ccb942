package com.fr.web.reportlet;

import com.fr.report.module.EngineModuleFactory;
import com.fr.stable.Actor;
import com.fr.stable.ActorFactory;
import com.fr.stable.web.WebletCreator;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.Reportlet;
import com.fr.web.core.SessionDealWith;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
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
        return EngineModuleFactory.generateReportlet(path);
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
        Reportlet reportlet = createReportlet(path);
        if (reportlet == null) {
            return null;
        }
        Map parameters = WebUtils.parameters4SessionIDInfor(req);
        String op = WebUtils.getHTTPRequestParameter(req, "op");
        Actor actor = op == null ? null : ActorFactory.getActor(op);
        if (actor == null) {
            actor = ActorFactory.getActor("page");
        }
        ReportSessionIDInfor info = new ReportSessionIDInfor(path, reportlet.createReport(parameters), parameters, actor);
        info.initDuarationParameters(req);
        return SessionDealWith.generateSessionID(info);
    }
}
