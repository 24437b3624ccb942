/*
 * Holds a form session's state: the form, its parameters (the widgets' values) and two caches, the
 * per-case page sets and a result book built on demand. setWidgetValue replaces a parameter and
 * empties both caches. Afterwards executeAll refills the case pages and getWorkBook2Show rebuilds
 * the book when next asked.
 */
package com.fr.form.web;

import com.fr.form.FormElementCaseProvider;
import com.fr.form.main.Form;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.general.ComparatorUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.core.cal.elementcase.FormECSequenceExecuter;
import com.fr.web.core.WidgetSessionIDInfor;

import java.util.Iterator;
import java.util.Map;

/**
 * The session of a shown form: the form, the values of its widgets (its parameters) and the
 * pages of its element cases, computed once until a widget's value changes. Its result book, one
 * sheet an element case, is what the export, print and mail services read.
 */
public class FormSessionIDInfor extends WidgetSessionIDInfor {

    private Form form;
    private ResultWorkBook resultBook;

    public FormSessionIDInfor(String formPath, Form form, Map parameterMap4Execute) {
        super(formPath, parameterMap4Execute);
        this.form = form;
    }

    public Form getForm() {
        return form;
    }

    /**
     * Computes the element cases that have no pages yet, with the session's parameters.
     */
    public void executeAll() {
        ElementCaseEditor[] editors = form.getElementCases();
        for (int i = 0; i < editors.length; i++) {
            FormElementCaseProvider elementCase = editors[i].getElementCase();
            if (elementCase != null) {
                elementCase.executeAll(this, getParameterMap4Execute());
            }
        }
    }

    /**
     * @return the form's element cases computed with the session's parameters, a sheet each named by its case
     */
    public synchronized ResultWorkBook getWorkBook2Show() {
        // Built on the first call after creation or after clearResult, then reused.
        if (resultBook == null) {
            resultBook = new FormECSequenceExecuter(form, getParameterMap4Execute()).execute();
        }
        return resultBook;
    }

    public synchronized void clearResult() {
        // The parent's results are cleared as well as the book.
        super.clearResult();
        resultBook = null;
    }

    /**
     * A widget's value becomes the parameter of its name (in any case), and the element cases and the result
     * book are computed again when they are next asked for.
     */
    public void setWidgetValue(String widgetName, Object value) {
        // Every key equal to the name in any case is removed first, so widget "area" replaces a
        // parameter AREA instead of sitting beside it.
        Iterator it = getParameterMap4Execute().keySet().iterator();
        while (it.hasNext()) {
            if (ComparatorUtils.equalsIgnoreCase(String.valueOf(it.next()), widgetName)) {
                it.remove();
            }
        }
        getParameterMap4Execute().put(widgetName, value);
        // Dropping the book and setting each case's pages to null makes executeAll treat every
        // case as not yet computed.
        clearResult();
        ElementCaseEditor[] editors = form.getElementCases();
        for (int i = 0; i < editors.length; i++) {
            if (editors[i].getElementCase() != null) {
                putECPageset(editors[i].getElementCase().getName(), null);
            }
        }
    }
}
