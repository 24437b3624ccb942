/*
 * Contract pairing the dependence names from DependenceProvider with a settable map of their
 * evaluated values; FieldEditor keeps that map out of its XML and equality.
 */
package com.fr.form.ui;

import com.fr.stable.DependenceProvider;

import java.util.Map;

/**
 * A widget whose content depends on other names (cells or parameters). During calculation the
 * dependences are evaluated at the widget's cell and stored as a map (name to value), which is
 * sent to the page with the widget.
 */
public interface WidgetDependProvider extends DependenceProvider {

    /**
     * @return the evaluated dependences, or null when none were set
     */
    public Map getDependenceMap();

    public void setDependenceMap(Map dependenceMap);
}
