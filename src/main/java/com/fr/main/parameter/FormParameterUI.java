/*
 * Holds the parameter widgets of a parameter pane in insertion order and saves and loads them as
 * child widget nodes of the pane's XML node. Widgets come in through addWidget, either from
 * callers or from readXML, which parses each matching child node. writeXML emits them in list
 * order, so a write followed by a read restores that order. clone copies every widget, so a copied
 * pane never shares widget objects with its source.
 */
package com.fr.main.parameter;

import com.fr.base.parameter.ParameterUI;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The plainest parameter pane: a list of parameter widgets, each saved as a &lt;Widget class="..."&gt;
 * node inside &lt;ParameterUI&gt;.
 */
public class FormParameterUI implements ParameterUI {

    private List widgets = new ArrayList();

    public FormParameterUI() {
    }

    public Widget[] getAllWidgets() {
        // Returns a new array on each call, so reordering or replacing its entries leaves the
        // pane's own list untouched.
        return (Widget[]) widgets.toArray(new Widget[widgets.size()]);
    }

    /**
     * @param widget a widget named after the parameter it edits
     */
    public void addWidget(Widget widget) {
        // Null is dropped here, so readXML never adds a null entry even when a widget node cannot
        // be parsed into a widget.
        if (widget != null) {
            widgets.add(widget);
        }
    }

    public void readXML(XMLableReader reader) {
        // Only child nodes tagged as widgets are handled; the pane node's own attributes and any
        // other child tags are skipped.
        if (reader.isChildNode() && Widget.XML_TAG.equals(reader.getTagName())) {
            addWidget(WidgetXmlUtils.readWidget(reader));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < widgets.size(); i++) {
            WidgetXmlUtils.writeXMLWidget(writer, (Widget) widgets.get(i));
        }
    }

    public Object clone() throws CloneNotSupportedException {
        FormParameterUI cloned = (FormParameterUI) super.clone();
        // The new list is needed because super.clone leaves both objects pointing at one list, so
        // adding a widget to either would show in both.
        cloned.widgets = new ArrayList();
        for (int i = 0; i < widgets.size(); i++) {
            cloned.widgets.add(((Widget) widgets.get(i)).clone());
        }
        return cloned;
    }

    public boolean equals(Object obj) {
        return obj instanceof FormParameterUI && ComparatorUtils.equals(widgets, ((FormParameterUI) obj).widgets);
    }

    public int hashCode() {
        return widgets.hashCode();
    }
}
