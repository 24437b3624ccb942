/*
 * Serves the fr_form op by handing each request to the action whose getCMD name it carries. The
 * two session actions first resolve the id to a form session and answer an error otherwise. They
 * then apply widget values or read a cell, recompute the element cases through the registered form
 * operator, and answer JSON. form_content skips that session check and leaves the whole answer to
 * the registered content writer.
 */
package com.fr.form.web;

import com.fr.base.BaseFactory;
import com.fr.base.FRContext;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.main.Form;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.Widget;
import com.fr.script.Calculator;
import com.fr.stable.fun.Service;
import com.fr.stable.web.Repository;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Iterator;

/**
 * The services of a shown form (op=fr_form):
 * cmd=form_change&amp;__parameters__={"WIDGET":value,...} gives widgets new values and answers the
 * HTML of the element cases that depend on them, computed again; with widgetname=EC (a form
 * hyperlink) the values are parameters of any name, and that element case is answered too;
 * cmd=cell_value&amp;widgetname=EC&amp;cell=A1 answers a computed cell of an element case;
 * cmd=form_content&amp;reportIndex=N writes a sheet of a report's session as an HTML form, through the
 * content writer the engine registers.
 */
public class FormService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new FormSessionAction() {
                public String getCMD() {
                    return "form_change";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, FormSessionIDInfor session) throws Exception {
                    Form form = session.getForm();
                    String json = WebUtils.getHTTPRequestParameter(req, "__parameters__");
                    // A missing __parameters__ means no changes. The cases are still recomputed,
                    // and only the case named by widgetname can be answered.
                    JSONObject values = new JSONObject(json == null ? "{}" : json);
                    String linked = WebUtils.getHTTPRequestParameter(req, "widgetname");
                    JSONArray changed = new JSONArray();
                    Iterator it = values.keys();
                    while (it.hasNext()) {
                        String name = (String) it.next();
                        Widget widget = form.getWidgetByName(name);
                        // Without widgetname, every key must name a widget, and the first unknown
                        // key stops the request, though values set for earlier keys stay set. With
                        // widgetname, an unknown key is kept as a parameter under its own
                        // spelling.
                        if (widget == null && linked == null) {
                            ErrorHandlerHelper.getErrorHandler().error(req, res, "The form has no widget \"" + name + "\".");
                            return;
                        }
                        String parameter = widget == null ? name : widget.getWidgetName();
                        session.setWidgetValue(parameter, values.get(name));
                        // Upper-cased so that they compare with the dependence names widgetJSON
                        // builds.
                        changed.put(parameter.toUpperCase());
                    }
                    // Computes again the case pages that setWidgetValue dropped.
                    BaseFactory.getFormOperator().writeForm(FRContext.getCurrentEnv(), form, session.getSessionID());
                    Repository repo = new ReportRepositoryDeal(req, session, 96);
                    JSONObject cases = new JSONObject();
                    ElementCaseEditor[] editors = form.getElementCases();
                    for (int i = 0; i < editors.length; i++) {
                        // Every case is rebuilt, but only cases depending on a changed name, or
                        // the one named by widgetname in any case, are sent. For example, changing
                        // AREA answers {"EC1": html} when EC1 depends on AREA, and an absent
                        // widgetname selects no case by name.
                        JSONObject jo = FormPageWriter.widgetJSON(req, session, editors[i], repo, (Calculator) repo.getCalculator());
                        if (dependsOn(jo.getJSONArray("dependence"), changed) || editors[i].getWidgetName().equalsIgnoreCase(linked)) {
                            cases.put(editors[i].getWidgetName().toUpperCase(), jo.getString("html"));
                        }
                    }
                    WebUtils.printAsJSON(res, cases);
                }
            },
            new FormSessionAction() {
                public String getCMD() {
                    return "cell_value";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, FormSessionIDInfor session) throws Exception {
                    // The case is looked up by the widgetname parameter, and an unknown name is
                    // answered with an error before anything is computed.
                    FormElementCaseProvider elementCase = session.getForm().getElementCaseByName(WebUtils.getHTTPRequestParameter(req, "widgetname"));
                    if (elementCase == null) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "The form has no element case \"" + WebUtils.getHTTPRequestParameter(req, "widgetname") + "\".");
                        return;
                    }
                    // Cases are computed before the cell is read, so the cell reflects values set
                    // by an earlier form_change.
                    BaseFactory.getFormOperator().writeForm(FRContext.getCurrentEnv(), session.getForm(), session.getSessionID());
                    Object value = elementCase.resolveVariable(session, WebUtils.getHTTPRequestParameter(req, "cell"));
                    // A cell with no value answers {"value": null} rather than leaving the key
                    // out.
                    WebUtils.printAsJSON(res, new JSONObject().put("value", value == null ? JSONObject.NULL : value));
                }
            },
            new ActionCMD() {
                public String getCMD() {
                    return "form_content";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    // No session check is made here; the raw session id is passed to the content
                    // writer.
                    BaseFactory.createContentWriter().formWriteContentAction(req, res, sessionID);
                }
            }
    };

    /**
     * True when any name appears in both arrays, compared exactly. Both sides are already
     * upper-cased, and an empty array on either side gives false.
     */
    private static boolean dependsOn(JSONArray dependence, JSONArray names) throws Exception {
        for (int i = 0; i < dependence.length(); i++) {
            for (int j = 0; j < names.length(); j++) {
                if (dependence.getString(i).equals(names.getString(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    public String actionOP() {
        return "fr_form";
    }

    /**
     * op is not read, because the actions are told apart by their getCMD names.
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    /**
     * An action on a form's session: an unknown or closed session is answered with an error.
     */
    private abstract static class FormSessionAction implements ActionCMD {

        /**
         * A missing session and a session of any other kind both get the time-out error, and
         * actionOnSession is not called.
         */
        public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
            SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
            if (!(info instanceof FormSessionIDInfor)) {
                ErrorHandlerHelper.getErrorHandler().error(req, res, "SessionID: \"" + sessionID + "\" time out.");
                return;
            }
            actionOnSession(req, res, (FormSessionIDInfor) info);
        }

        protected abstract void actionOnSession(HttpServletRequest req, HttpServletResponse res, FormSessionIDInfor session) throws Exception;
    }
}
