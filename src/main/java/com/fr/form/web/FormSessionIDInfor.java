package com.fr.form.web;

import com.fr.form.FormElementCaseProvider;
import com.fr.form.main.Form;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.general.ComparatorUtils;
import com.fr.web.core.WidgetSessionIDInfor;

import java.util.Iterator;
import java.util.Map;

/**
 * The session of a shown form: the form, the values of its widgets (its parameters) and the
 * pages of its element cases, computed once until a widget's value changes.
 */
public class FormSessionIDInfor extends WidgetSessionIDInfor {

    private Form form;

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
     * A widget's value becomes the parameter of its name (in any case), and the element cases are computed
     * again when they are next asked for.
     */
    public void setWidgetValue(String widgetName, Object value) {
        Iterator it = getParameterMap4Execute().keySet().iterator();
        while (it.hasNext()) {
            if (ComparatorUtils.equalsIgnoreCase(String.valueOf(it.next()), widgetName)) {
                it.remove();
            }
        }
        getParameterMap4Execute().put(widgetName, value);
        ElementCaseEditor[] editors = form.getElementCases();
        for (int i = 0; i < editors.length; i++) {
            if (editors[i].getElementCase() != null) {
                putECPageset(editors[i].getElementCase().getName(), null);
            }
        }
    }
}
