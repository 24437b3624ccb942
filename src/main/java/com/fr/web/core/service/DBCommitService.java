package com.fr.web.core.service;

import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.general.FRLogger;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.AbstractJavaScript;
import com.fr.js.Commit2DBJavaScript;
import com.fr.js.JavaScript;
import com.fr.js.JavaScriptXMLUtils;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import com.fr.write.DBCommitWrapper;
import com.fr.write.DBManipulation;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the database writes of a "commit to database" script sent by the browser from a shown template's page:
 * op=fr_dbcommit&cmd=commit&xmlconf=&lt;the script's XML&gt;&sessionID=..; without a live session nothing is written.
 * The values are calculated with the action's own parameters over the request's parameters over the
 * session's parameters.
 * All writes to one database share a connection; every connection is committed when all writes
 * succeeded, otherwise all are rolled back. Answers {"success":true} or
 * {"success":false,"message":...}; with a callback (the XML of the action to run after the commit)
 * and a feedbackMap (JSON), the success answer carries the callback's script, made with those values.
 */
public class DBCommitService implements Service {

    public static final String XMLCONF = "xmlconf";

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ActionCMD() {
                public String getCMD() {
                    return "commit";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    JSONObject result = new JSONObject();
                    try {
                        commit(req, sessionID);
                        result.put("success", true);
                        String callback = WebUtils.getHTTPRequestParameter(req, AbstractJavaScript.CALLBACK);
                        if (StringUtils.isNotBlank(callback)) {
                            try {
                                result.put(AbstractJavaScript.CALLBACK, createCallbackJS(req, sessionID, callback));
                            } catch (Exception ex) {
                                FRLogger.getLogger().error(ex.getMessage(), ex);
                            }
                        }
                    } catch (Exception e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                        result.put("success", false).put("message", String.valueOf(e.getMessage()));
                    }
                    WebUtils.printAsJSON(res, result);
                }
            }
    };

    public String actionOP() {
        return "fr_dbcommit";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    /**
     * The script of the callback action (its XML as the commit action sends it), with the sent
     * feedback values added to its parameter map.
     */
    private static String createCallbackJS(HttpServletRequest req, String sessionID, String callbackXML) throws Exception {
        JavaScript callback = JavaScriptXMLUtils.readJavaScript(XMLableReader.createXMLableReader(callbackXML));
        String feedback = WebUtils.getHTTPRequestParameter(req, AbstractJavaScript.FEEDBACKMAP);
        if (StringUtils.isNotBlank(feedback)) {
            callback.addParameterMap(new JSONObject(feedback).toMap());
        }
        return callback.createJS(new ReportRepositoryDeal(req, SessionDealWith.getSessionIDInfor(sessionID), 96));
    }

    private static void commit(HttpServletRequest req, String sessionID) throws Exception {
        SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
        if (info == null) {
            throw new IllegalStateException("SessionID: \"" + sessionID + "\" time out.");
        }
        String xml = WebUtils.getHTTPRequestParameter(req, XMLCONF);
        if (StringUtils.isBlank(xml)) {
            throw new IllegalArgumentException("No " + XMLCONF + " is given.");
        }
        Commit2DBJavaScript script = (Commit2DBJavaScript) GeneralXMLTools.readStringAsXMLable(xml, new Commit2DBJavaScript());
        List manipulations = script.getDBManipulation();
        if (manipulations == null || manipulations.isEmpty()) {
            return;
        }
        Calculator ca = Calculator.createCalculator();
        ca.pushNameSpace(ParameterMapNameSpace.create(info.getParameterMap4Execute()));
        ca.pushNameSpace(ParameterMapNameSpace.create(WebUtils.parameters4SessionIDInfor(req)));
        // the action's own parameters, as the cell worked them out (a formula gives its result)
        Map<String, Object> own = new HashMap<String, Object>();
        ParameterProvider[] parameters = script.getParameters();
        for (int i = 0; i < parameters.length; i++) {
            Object value = parameters[i].getValue();
            own.put(parameters[i].getName(), value instanceof Formula ? ((Formula) value).getResult() : value);
        }
        ca.pushNameSpace(ParameterMapNameSpace.create(own));
        Map<String, Connection> connections = new LinkedHashMap<String, Connection>();
        try {
            for (int i = 0; i < manipulations.size(); i++) {
                DBManipulation manipulation = (DBManipulation) manipulations.get(i);
                String dbName = manipulation.getDBName(ca);
                Connection conn = connections.get(dbName);
                if (conn == null) {
                    conn = new NameDatabaseConnection(dbName).createConnection();
                    if (conn != null) {
                        conn.setAutoCommit(false);
                        connections.put(dbName, conn);
                    }
                }
                DBCommitWrapper.commit2db(ca, manipulation, conn);
            }
            for (Iterator<Connection> it = connections.values().iterator(); it.hasNext(); ) {
                it.next().commit();
            }
        } catch (Exception e) {
            for (Iterator<Connection> it = connections.values().iterator(); it.hasNext(); ) {
                DBUtils.rollback(it.next());
            }
            throw e;
        } finally {
            for (Iterator<Connection> it = connections.values().iterator(); it.hasNext(); ) {
                DBUtils.closeConnection(it.next());
            }
        }
    }
}
