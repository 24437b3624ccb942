/*
 * Contract for widgets a form hyperlink can find by name.
 */
package com.fr.form.ui;

/**
 * A form widget that a hyperlink can target by its widget name (see com.fr.js.FormHyperlink).
 */
public interface FormHyperlinkEditor {

    public String getWidgetName();

    public boolean isFormHypelinkObject();
}
