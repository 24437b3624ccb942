/*
 * Contract for value-holding widgets: get and set a WidgetValue, declare which value kinds are
 * allowed, and write the computed value into a shared result object, while DependenceProvider adds
 * the names the value depends on.
 */
package com.fr.form.ui;

import com.fr.script.Calculator;
import com.fr.stable.DependenceProvider;
import org.json.JSONObject;

/**
 * A widget that holds a value (a WidgetValue) which is sent to the page and submitted back.
 */
public interface DataControl extends DependenceProvider {

    /**
     * @return the configured value, may be null
     */
    public WidgetValue getWidgetValue();

    public void setWidgetValue(WidgetValue value);

    /**
     * The value kinds the widget accepts, in the codes WidgetValue.convertWidgetValue tries:
     * 0 number, 1 string, 2 data binding, 3 formula, 4 date, 5 boolean.
     */
    public int[] getValueType();

    /**
     * Puts the widget's computed value into widgetResult, keyed by the widget name.
     */
    public void createValueResult(DataControl widget, Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache);
}
