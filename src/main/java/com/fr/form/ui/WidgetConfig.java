package com.fr.form.ui;

import com.fr.stable.xml.XMLable;

/**
 * A predefined widget kept in the widget library (WidgetManager) under a name.
 */
public interface WidgetConfig extends XMLable {

    /**
     * @return the widget this configuration stands for, or null when it cannot be built
     */
    public Widget toWidget();
}
