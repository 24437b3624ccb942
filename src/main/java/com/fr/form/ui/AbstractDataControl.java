/*
 * Widget base for controls that carry a WidgetValue. The dependencies, the deep clone and the XML
 * round trip are all derived from that single value.
 */
package com.fr.form.ui;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 有数据值的控件
 *
 */
public abstract class AbstractDataControl extends Widget implements DataControl {
    protected WidgetValue widgetValue;

    public AbstractDataControl() {
    }

    /**
     * 返回当前控件的值
     *
     * @return 值
     */
    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    /**
     * 设置值
     *
     * @param value
     */
    public void setWidgetValue(WidgetValue value) {
        this.widgetValue = value;
    }

    /**
     * 编辑器控件
     *
     * @return 返回true，如果是编辑器控件。
     */
    public boolean isEditor() {
        return false;
    }

    /**
     * 返回控件的当前依赖关系。
     *
     * @return 当前控件的依赖。
     */
    public String[] dependence(CalculatorProvider ca) {
        WidgetValue value = this.getWidgetValue();
        // A missing value yields an empty array instead of null, so callers can iterate without
        // checking.
        return value == null ? new String[0] : value.dependence(ca);
    }

    /**
     * 克隆控件
     *
     * @return 克隆的对象
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractDataControl cloned = (AbstractDataControl) super.clone();
        // The value is cloned so that editing the copy's value leaves the original control
        // unchanged.
        if (widgetValue != null) {
            cloned.widgetValue = (WidgetValue) widgetValue.clone();
        }
        return cloned;
    }

    /**
     * 从XML流中读取。
     *
     * @param reader XML流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("widgetValue".equals(reader.getTagName())) {
                // A new instance is created for each widgetValue element, so a repeated element
                // replaces the earlier value.
                widgetValue = new WidgetValue();
                reader.readXMLObject(widgetValue);
            }
        }
    }

    /**
     * 输出到XML流中。
     *
     * @param writer XML流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (widgetValue != null) {
            widgetValue.writeXML(writer);
        }
    }
}
