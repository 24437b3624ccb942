/*
 * Builds a button labelled with the localized "Query" text whose click listener runs the script in
 * formsubmitbutton.js; isFormSubmit always answers true.
 */
package com.fr.form.parameter;

import com.fr.base.TemplateUtils;
import com.fr.form.event.Listener;
import com.fr.form.ui.FreeButton;
import com.fr.js.JavaScriptImpl;

/**
 * The submit button of a form: a click sends the values of the form's widgets and shows the
 * element cases computed with them (formsubmitbutton.js). Old templates' submit buttons are read
 * as this class.
 */
public class FormSubmitButton extends FreeButton {

    public FormSubmitButton() {
        super(TemplateUtils.i18nTpl("Query"));
        // The script is read as GBK text each time a button is built, and its listener is bound to
        // EVENT_CLICK.
        addListener(new Listener(EVENT_CLICK,
                new JavaScriptImpl(TemplateUtils.readTemplate2String("/com/fr/form/parameter/formsubmitbutton.js", "GBK"))));
    }

    public boolean isFormSubmit() {
        return true;
    }
}
