/*
 * Builds the whole HTML page of a form session in one pass. write first has the registered form
 * operator compute the element cases. It then stores each data-bound editor's own value as a
 * session parameter and builds every widget's JSON through widgetJSON, which embeds element case
 * HTML from elementCaseHTML. Last it prints the client resources and a start-up script. The steps
 * must run in this order, because each widget is built from the parameters the earlier steps set.
 */
package com.fr.form.web;

import com.fr.base.BaseFactory;
import com.fr.base.FRContext;
import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.FormOperator;
import com.fr.form.main.Form;
import com.fr.form.ui.DataControl;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.Widget;
import com.fr.general.ComparatorUtils;
import com.fr.page.PageSetProvider;
import com.fr.report.web.ToolBarManager;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.web.Repository;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportRepositoryDeal;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes the page of a form's session: the client files the modules registered, the form tool
 * bar, and each widget's configuration, an element case's with its computed HTML; the form's
 * client script (form.js) lays them out and sends the widgets' changes back.
 */
public class FormPageWriter {

    private FormPageWriter() {
    }

    public static void write(HttpServletRequest req, HttpServletResponse res, FormSessionIDInfor session) throws Exception {
        FormOperator operator = BaseFactory.getFormOperator();
        // A missing operator or a refused write (unknown session, or one showing another form)
        // ends with the error page, and nothing else is written.
        if (operator == null || !operator.writeForm(FRContext.getCurrentEnv(), session.getForm(), session.getSessionID())) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "Form \"" + session.getBookPath() + "\" can not be shown.");
            return;
        }
        // One repository and its calculator serve the tool bar and every widget below.
        Repository repo = new ReportRepositoryDeal(req, session, 96);
        Calculator calculator = (Calculator) repo.getCalculator();
        // widget values bound to a data set read the form's data sets
        calculator.setAttribute(TableDataSource.class, session.getForm());
        JSONObject config = new JSONObject();
        config.put("sessionID", session.getSessionID());
        config.put("servletURL", repo.getServletURL());
        config.put("type", "form");
        config.put("toolbar", ToolBarManager.createDefaultFormToolBar().toJSONConfig(repo, calculator));
        JSONArray widgets = new JSONArray();
        Form form = session.getForm();
        // the element cases are first computed with the editors' own values, each taken as a widget change takes it
        JSONObject values = new JSONObject();
        // Each editor that is a DataControl writes its value into values under its name; the other
        // JSONObject is a scratch argument that is never read afterwards.
        for (int i = 0; i < form.getWidgetCount(); i++) {
            if (form.getWidget(i).isEditor() && form.getWidget(i) instanceof DataControl) {
                ((DataControl) form.getWidget(i)).createValueResult((DataControl) form.getWidget(i), calculator, values, new JSONObject());
            }
        }
        // The name is looked up again so that the parameter takes the widget's own spelling. Each
        // set also drops the session's computed book and case pages.
        for (Iterator it = values.keys(); it.hasNext(); ) {
            String name = (String) it.next();
            session.setWidgetValue(form.getWidgetByName(name).getWidgetName(), values.get(name));
        }
        // Because the pages were dropped, widgetJSON computes each element case again with every
        // editor's value in place.
        for (int i = 0; i < form.getWidgetCount(); i++) {
            widgets.put(widgetJSON(req, session, form.getWidget(i), repo, calculator));
        }
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter writer = res.getWriter();
        // The book path is HTML-escaped because it is placed inside the title element.
        writer.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(session.getBookPath()) + "</title>");
        String[] css = StableFactory.getCssFiles4WebClient();
        for (int i = 0; i < css.length; i++) {
            // Style sheets and scripts are fetched back through this servlet's op=resource
            // service, in the order the factory lists them.
            writer.println("<link rel=\"stylesheet\" href=\"" + repo.getServletURL() + "?op=resource&resource=" + css[i] + "\">");
        }
        String[] files = StableFactory.getFiles4WebClient();
        for (int i = 0; i < files.length; i++) {
            writer.println("<script src=\"" + repo.getServletURL() + "?op=resource&resource=" + files[i] + "\"></script>");
        }
        writer.println("</head><body><div id=\"fr-toolbar\"></div><div id=\"fr-content\"></div>");
        // Turning "</" into "<\/" stops a "</script>" inside the JSON from closing the script
        // element early, and the JSON keeps its meaning because "\/" decodes to "/".
        writer.println("<script>FR.init(" + config.toString().replace("</", "<\\/") + ");_g().initForm("
                + widgets.toString().replace("</", "<\\/") + ", " + JSONObject.quote(session.getBookPath()) + ");</script></body></html>");
        writer.flush();
    }

    /**
     * @return the widget's configuration; an editor's value is its parameter's, else its own (a
     * data set's value when bound to one), an element case carries its HTML and the names it depends on
     */
    static JSONObject widgetJSON(HttpServletRequest req, FormSessionIDInfor session, Widget widget, Repository repo, Calculator calculator) throws Exception {
        // The value result is computed into scratch objects, which are not read afterwards, before
        // createJSONConfig runs.
        if (widget instanceof DataControl) {
            ((DataControl) widget).createValueResult((DataControl) widget, calculator, new JSONObject(), new JSONObject());
        }
        JSONObject jo = widget.createJSONConfig(repo, calculator);
        // The session parameter is matched by name in any case and is used only when the config
        // has no value of its own. For example, parameter AREA=east fills editor "area" unless its
        // config already holds a "value".
        Object value = parameter(session.getParameterMap4Execute(), widget.getWidgetName());
        if (widget.isEditor() && value != null && !jo.has("value")) {
            jo.put("value", value);
        }
        if (widget instanceof ElementCaseEditor && ((ElementCaseEditor) widget).getElementCase() != null) {
            FormElementCaseProvider elementCase = ((ElementCaseEditor) widget).getElementCase();
            jo.put("html", elementCaseHTML(req, session, elementCase));
            JSONArray dependence = new JSONArray();
            // The names are normalized the way form_change normalizes changed names, with "$"
            // removed and the text upper-cased, so "$area" becomes "AREA".
            String[] names = elementCase.dependence(calculator);
            for (int i = 0; i < names.length; i++) {
                dependence.put(names[i].replace("$", "").toUpperCase());
            }
            jo.put("dependence", dependence);
        }
        return jo;
    }

    /**
     * @return the first page of the element case's computed pages, as HTML
     */
    static String elementCaseHTML(HttpServletRequest req, FormSessionIDInfor session, FormElementCaseProvider elementCase) throws Exception {
        // Null or zero pages give empty HTML, and no rendering is attempted.
        PageSetProvider pages = elementCase.initPageSet(session.getParameterMap4Execute(), session);
        if (pages == null || pages.size() == 0) {
            return "";
        }
        StringWriter out = new StringWriter();
        // Page 1 is rendered into a string holding JSON, and only its htmlTag member is returned.
        elementCase.toHtmlTag(1, req, session, new PrintWriter(out), elementCase.getName().toUpperCase(), pages);
        return new JSONObject(out.toString()).getString("htmlTag");
    }

    /**
     * Scans all entries and returns the first value whose key text matches the name in any case.
     * It returns null both when no key matches and when the matching key holds null.
     */
    private static Object parameter(Map parameters, String name) {
        Iterator it = parameters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (ComparatorUtils.equalsIgnoreCase(String.valueOf(entry.getKey()), name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Null gives empty text. "&" is replaced first so the entities added after it are not escaped
     * again; for example, "a<b" becomes "a&lt;b".
     */
    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
