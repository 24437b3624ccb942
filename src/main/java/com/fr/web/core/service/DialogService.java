/*
 * Serves the parameter dialog of a report session and takes its answers through one cmd. actionCMD
 * checks that the session is a report session, builds the Field list with fields, and asks
 * submitted whether the request carries values. With no values it writes the HTML form from
 * parameterDialog; otherwise it writes the JSON result of submit. The form posts back to the same
 * op and cmd with the session id, so the second request takes the submit path. submit writes into
 * the session's parameter map, which fields reads for the next dialog.
 */
package com.fr.web.core.service;

import com.fr.base.Parameter;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.parameter.ParameterUI;
import com.fr.form.ui.FieldEditor;
import com.fr.form.ui.TextEditor;
import com.fr.form.ui.Widget;
import com.fr.form.ui.reg.RegExp;
import com.fr.general.Inter;
import com.fr.general.web.ParameterConsts;
import com.fr.main.TemplateWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.script.Calculator;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Dialogs of a session: op=fr_dialog&cmd=parameters_d&sessionID=.. writes the parameter dialog, a form with
 * the template's declared parameters (or the widgets of its parameter pane) and their current values.
 * The same cmd receiving the parameters (as form fields, or as JSON in __parameters__) checks them with the
 * widgets, sets them on the session and drops its result, so that the next page computes the report again.
 */
public class DialogService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ActionCMD() {
                public String getCMD() {
                    return "parameters_d";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
                    // The instanceof test also catches a null session, and a session of another
                    // kind is refused the same way.
                    if (!(info instanceof ReportSessionIDInfor)) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
                        return;
                    }
                    ReportSessionIDInfor session = (ReportSessionIDInfor) info;
                    // The fields are built for both paths, because submitted needs their names to
                    // tell a submission from a request for the form.
                    List fields = fields(session.getContextBook(), session.getParameterMap4Execute());
                    Map submitted = submitted(req, fields);
                    PrintWriter writer = WebUtils.createPrintWriter(res);
                    if (submitted == null) {
                        Repository repo = new ReportRepositoryDeal(req, info, 96);
                        writer.print(parameterDialog(title(session.getContextBook()), fields, repo, session.getParameterMap4Execute()));
                    } else {
                        writer.print(submit(session, fields, submitted));
                    }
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
     * A field of the dialog: the name it is sent under, its current value, and the widget that edits it
     * (null when the template has no parameter pane).
     */
    static class Field {
        String name;
        Object value;
        Widget widget;

        Field(String name, Object value, Widget widget) {
            this.name = name;
            this.value = value;
            this.widget = widget;
        }
    }

    /**
     * @return the fields of the dialog: the editors of the template's parameter pane when it has one, each
     * under the declared parameter its name names, else the declared parameters; the value is the session's
     * when it has one, else the parameter's default
     */
    static List fields(TemplateWorkBook book, Map current) {
        ReportParameterAttr attr = book.getReportParameterAttr();
        // A template without parameter attributes has no parameters and no pane, so its dialog has
        // no fields.
        Parameter[] parameters = attr == null ? new Parameter[0] : attr.getParameters();
        ParameterUI ui = attr == null ? null : attr.getParameterUI();
        List fields = new ArrayList();
        // Without a parameter pane, every declared parameter gets a plain field with no widget.
        if (ui == null) {
            for (int i = 0; i < parameters.length; i++) {
                fields.add(new Field(parameters[i].getName(), value(parameters[i].getName(), parameters[i], current), null));
            }
            return fields;
        }
        Widget[] widgets = ui.getAllWidgets();
        for (int i = 0; i < widgets.length; i++) {
            // Widgets that are not editors, and editors without a name, are skipped.
            if (!widgets[i].isEditor() || widgets[i].getWidgetName() == null) {
                continue;
            }
            Parameter parameter = null;
            // Names match ignoring case and the loop does not stop at a match, so the last
            // matching parameter is used; widget "AREA" with parameter "area" gives field "area".
            for (int j = 0; j < parameters.length; j++) {
                if (widgets[i].getWidgetName().equalsIgnoreCase(parameters[j].getName())) {
                    parameter = parameters[j];
                }
            }
            // An editor that names no declared parameter still becomes a field under its own name,
            // with no default.
            String name = parameter == null ? widgets[i].getWidgetName() : parameter.getName();
            fields.add(new Field(name, value(name, parameter, current), widgets[i]));
        }
        return fields;
    }

    private static Object value(String name, Parameter parameter, Map current) {
        // The test uses containsKey, not get, so a value the session holds as null stays null
        // instead of falling back to the default.
        if (current.containsKey(name)) {
            return current.get(name);
        }
        return parameter == null ? null : parameter.valueToString();
    }

    private static String title(TemplateWorkBook book) {
        ReportParameterAttr attr = book.getReportParameterAttr();
        return attr == null ? Inter.getLocText("Parameter") : attr.getParameterWindowTitle();
    }

    /**
     * @return the parameters the request gives, names and values CJK-decoded; null when it gives none of
     * the dialog's fields and no __parameters__, that is when it asks for the dialog
     */
    static Map submitted(HttpServletRequest req, List fields) {
        Map all = WebUtils.parameters4SessionIDInfor(req);
        // The routing parameters are removed so they are neither taken as submitted values nor
        // written into the session.
        all.remove("op");
        all.remove("cmd");
        all.remove("sessionID");
        Map submitted = new HashMap();
        // Any __parameters__ value, even an empty one, marks the request as a submission.
        boolean any = req.getParameter(ParameterConsts.__PARAMETERS__) != null;
        for (Iterator it = all.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            // Names and string values are decoded from CJK encoding; values that are not strings
            // are kept as they are.
            String name = CodeUtils.cjkDecode((String) entry.getKey());
            Object value = entry.getValue() instanceof String ? CodeUtils.cjkDecode((String) entry.getValue()) : entry.getValue();
            // Every remaining parameter is kept, not only those that name fields, and all of them
            // later reach the session.
            submitted.put(name, value);
            for (int i = 0; i < fields.size(); i++) {
                // Names are compared exactly after decoding; a request with only op, cmd and
                // sessionID leaves any false and so gets the form.
                any |= name.equals(((Field) fields.get(i)).name);
            }
        }
        return any ? submitted : null;
    }

    /**
     * Checks the values with the widgets (allow-blank, a text editor's regular expression); on success sets
     * them on the session and drops its result.
     * @return {"success":true}, or {"success":false,"message":..} with the message of the widget that refuses
     */
    static String submit(ReportSessionIDInfor session, List fields, Map submitted) throws Exception {
        for (int i = 0; i < fields.size(); i++) {
            Field field = (Field) fields.get(i);
            // Only fields edited by a FieldEditor are checked; plain fields from declared
            // parameters pass unchecked.
            if (!(field.widget instanceof FieldEditor)) {
                continue;
            }
            // A field the request leaves out is checked with its current value, so an earlier
            // session value can still satisfy a required field.
            Object value = submitted.containsKey(field.name) ? submitted.get(field.name) : field.value;
            String message = ((FieldEditor) field.widget).getErrorMessage();
            // A null or blank value passes only when the widget allows blanks.
            if (value == null || StringUtils.isBlank(value.toString())) {
                if (((FieldEditor) field.widget).isAllowBlank()) {
                    continue;
                }
                if (StringUtils.isBlank(message)) {
                    message = field.name + " " + Inter.getLocText("Parameter-Can_Not_Be_Blank");
                }
                // The first refused field ends the check, and nothing is written to the session.
                return new JSONObject().put("success", false).put("message", message).toString();
            }
            // a value passes the regular expression when the expression is found in it, as a browser's RegExp.test finds it
            RegExp regex = field.widget instanceof TextEditor ? ((TextEditor) field.widget).getRegex() : null;
            // An empty expression text imposes nothing; with the pattern [0-9], the value "a1"
            // passes and "ab" fails.
            if (regex != null && StringUtils.isNotEmpty(regex.toRegText())
                    && !Pattern.compile(regex.toRegText()).matcher(value.toString()).find()) {
                if (StringUtils.isBlank(message)) {
                    // Without a widget message, the message is the field name followed by the
                    // expression, for example "code [0-9]".
                    message = field.name + " " + regex.toRegText();
                }
                return new JSONObject().put("success", false).put("message", message).toString();
            }
        }
        // Reached only when every field passed; submitted values overwrite the session's values of
        // the same name.
        session.getParameterMap4Execute().putAll(submitted);
        // Done after the parameters are stored, so no result computed from the old values is kept.
        session.clearResult();
        return new JSONObject().put("success", true).toString();
    }

    /**
     * @return the HTML of the dialog: under the title, one labelled input per field; an input of a widget
     * carries the widget's type and JSON config
     */
    static String parameterDialog(String title, List fields, Repository repo, Map current) throws Exception {
        // The calculator holds the session's current parameters for building the widgets' JSON
        // configs.
        Calculator c = Calculator.createCalculator();
        c.pushNameSpace(ParameterMapNameSpace.create(current));
        StringBuffer sb = new StringBuffer();
        sb.append("<html><head><meta charset=\"UTF-8\"><title>").append(escape(title)).append("</title></head><body>");
        sb.append("<form class=\"fr-parameter-dialog\" method=\"post\" action=\"").append(escape(repo.getServletURL())).append("\">");
        // The hidden op, cmd and sessionID fields send the form back to this same action, where
        // submitted finds the field names and takes the submit path.
        sb.append("<input type=\"hidden\" name=\"op\" value=\"fr_dialog\"/><input type=\"hidden\" name=\"cmd\" value=\"parameters_d\"/>");
        sb.append("<input type=\"hidden\" name=\"sessionID\" value=\"").append(escape(repo.getSessionID())).append("\"/>");
        sb.append("<div class=\"fr-parameter-title\">").append(escape(title)).append("</div><table>");
        for (int i = 0; i < fields.size(); i++) {
            Field field = (Field) fields.get(i);
            // Every text put into the page goes through escape, including the names used as input
            // names.
            String name = escape(field.name);
            String value = field.value == null ? "" : escape(field.value.toString());
            sb.append("<tr><td><label>").append(name).append("</label></td><td><input type=\"text\" name=\"")
                    .append(name).append("\" value=\"").append(value).append("\"");
            if (field.widget != null) {
                // The JSON config is escaped too because it sits inside a double-quoted attribute:
                // {"a":1} becomes {&quot;a&quot;:1}.
                sb.append(" data-type=\"").append(escape(field.widget.getXType())).append("\" data-config=\"")
                        .append(escape(field.widget.createJSONConfig(repo, c).toString())).append("\"");
            }
            sb.append("/></td></tr>");
        }
        sb.append("</table><input type=\"submit\" value=\"").append(escape(Inter.getLocText("Query"))).append("\"/></form></body></html>");
        return sb.toString();
    }

    private static String escape(String text) {
        // The ampersand is replaced first so the entities added after it are not escaped again:
        // "a<b" becomes "a&lt;b", not "a&amp;lt;b". A null text gives an empty string.
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
