/*
 * Serves widget_data on a report session. findEditor locates the named field editor, either in a
 * form's widget list or by scanning every cell of the session's book, and actionOnSession asks
 * that editor for its JSON choices. The choices are wrapped in the filter class that fits the
 * editor's kind, and its process reads the paging and filter parameters and writes the answer. A
 * missing editor yields an error page instead.
 */
package com.fr.web.core.service;

import com.fr.form.data.FilterComboBoxData;
import com.fr.form.data.FilterComboCheckData;
import com.fr.form.data.FilterComboData;
import com.fr.form.data.FilterTreeComboData;
import com.fr.form.ui.ComboCheckBox;
import com.fr.form.ui.FieldEditor;
import com.fr.form.ui.TreeEditor;
import com.fr.form.ui.Widget;
import com.fr.form.web.FormSessionIDInfor;
import com.fr.general.ComparatorUtils;
import com.fr.main.TemplateWorkBook;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.ElementGetter;
import com.fr.script.Calculator;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.utils.WebUtils;
import org.json.JSONArray;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Iterator;

/**
 * The data of an editor in a cell of a session's template or among a form's widgets (the choices of
 * a combo box, a check box group, a tree over a dictionary): op=fr_page&amp;cmd=widget_data&amp;sessionID=..&amp;widgetname=..
 * [&amp;filter=..][&amp;startIndex=..&amp;limitIndex=..][&amp;dependence=..]. Answers the editor's
 * createJSONData, filtered and limited, as [{value, text}]; with __value__ (or __text__) it answers
 * {"value": the text of that value (the value of that text)}.
 */
public class WidgetDataAction extends ReportSessionAction {

    public String getCMD() {
        return "widget_data";
    }

    protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
        String widgetName = WebUtils.getHTTPRequestParameter(req, "widgetname");
        FieldEditor editor = findEditor(info, widgetName);
        if (editor == null) {
            ErrorHandlerHelper.getErrorHandler().error(req, res, "No editor \"" + widgetName + "\" in the template.");
            return;
        }
        // A fresh calculator is made for each request. data is final so that the anonymous filter
        // classes below can return it from getJSONData.
        final JSONArray data = editor.createJSONData(info, Calculator.createCalculator(), req);
        FilterComboData filterData;
        // Check-box groups and trees get their own filter classes; every other editor is filtered
        // as a plain combo box.
        if (editor instanceof ComboCheckBox) {
            filterData = new FilterComboCheckData() {
                protected JSONArray getJSONData() {
                    return data;
                }
            };
        } else if (editor instanceof TreeEditor) {
            filterData = new FilterTreeComboData() {
                protected JSONArray getJSONData() {
                    return data;
                }
            };
        } else {
            filterData = new FilterComboBoxData() {
                protected JSONArray getJSONData() {
                    return data;
                }
            };
        }
        filterData.process(req, res);
    }

    /**
     * @return the editor named widgetName among the widgets of a form's session, else in a cell of the
     * session's book, or null when there is none
     */
    static FieldEditor findEditor(ReportSessionIDInfor info, String widgetName) {
        // A form session is searched by name only; a widget that is not a field editor counts as
        // no editor, and there is no fallback to the cell scan.
        if (info instanceof FormSessionIDInfor) {
            Widget widget = ((FormSessionIDInfor) info).getForm().getWidgetByName(widgetName);
            return widget instanceof FieldEditor ? (FieldEditor) widget : null;
        }
        TemplateWorkBook book = info.getContextBook();
        // Reports, then their element cases, then their cells are walked in order, and the first
        // field editor with the name wins, so a duplicate name later in the book is never found. A
        // null book skips the scan and yields null.
        for (int i = 0; book != null && i < book.getReportCount(); i++) {
            for (Iterator cases = book.getTemplateReport(i).iteratorOfElementCase(); cases.hasNext(); ) {
                for (Iterator cells = ((ElementGetter) cases.next()).cellIterator(); cells.hasNext(); ) {
                    Widget widget = ((TemplateCellElement) cells.next()).getWidget();
                    if (widget instanceof FieldEditor && ComparatorUtils.equals(widget.getWidgetName(), widgetName)) {
                        return (FieldEditor) widget;
                    }
                }
            }
        }
        return null;
    }
}
