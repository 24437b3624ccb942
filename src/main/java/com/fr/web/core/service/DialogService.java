package com.fr.web.core.service;

import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Dialogs of a session: op=fr_dialog&cmd=parameters_d&sessionID=.. writes the parameter dialog,
 * a form with the session's parameters and their current values.
 */
public class DialogService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ActionCMD() {
                public String getCMD() {
                    return "parameters_d";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
                    if (info == null) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
                        return;
                    }
                    PrintWriter writer = WebUtils.createPrintWriter(res);
                    writer.print(parameterDialog(info.getParameterMap4Execute()));
                    writer.flush();
                    writer.close();
                }
            }
    };

    public String actionOP() {
        return "fr_dialog";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    /**
     * @param parameters the session's parameters
     * @return the HTML of the dialog: one labelled input per parameter, sorted by name
     */
    static String parameterDialog(Map parameters) {
        StringBuffer sb = new StringBuffer();
        sb.append("<html><head><meta charset=\"UTF-8\"></head><body><form class=\"fr-parameter-dialog\"><table>");
        Map sorted = new TreeMap();
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getKey() != null) {
                sorted.put(entry.getKey().toString(), entry.getValue());
            }
        }
        for (Iterator it = sorted.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String name = escape((String) entry.getKey());
            String value = entry.getValue() == null ? "" : escape(entry.getValue().toString());
            sb.append("<tr><td><label>").append(name).append("</label></td><td><input type=\"text\" name=\"")
                    .append(name).append("\" value=\"").append(value).append("\"/></td></tr>");
        }
        sb.append("</table></form></body></html>");
        return sb.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
