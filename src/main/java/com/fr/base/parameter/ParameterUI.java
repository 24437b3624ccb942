package com.fr.base.parameter;

import com.fr.form.ui.Widget;
import com.fr.stable.xml.XMLable;

/**
 * The interface (parameter pane) of a template's parameters, saved in the template as
 * &lt;ParameterUI class="..."&gt;.
 */
public interface ParameterUI extends XMLable {

    /**
     * @return the widgets of the pane, in the order they are shown; a widget edits the parameter
     * its name names
     */
    Widget[] getAllWidgets();
}
