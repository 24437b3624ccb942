/*
 * Holds a form template as an ordered list of widgets on top of the data sets it inherits, and
 * reads and writes it as Form XML. Whenever a widget is added, an ElementCaseEditor's element case
 * gets the editor's widget name and this form as its table data source, so element cases fetch
 * data through the form. Reading and writing both bracket the style list with
 * SynchronizedStyleList.startBook and endBook. export wraps writeXML in the Form root tag with the
 * current xmlVersion.
 */
package com.fr.form.main;

import com.fr.base.io.IOFile;
import com.fr.data.AbstractTableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.FormProvider;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLVersion;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedStyleList;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A form template (.frm): its data sets and its widgets, in order. The element cases of its
 * ElementCaseEditors are named by their editors and read the form's data sets.
 * <p>
 * XML: &lt;Form xmlVersion&gt; &lt;TableDataMap&gt; &lt;Widget class&gt;... &lt;StyleList&gt;.
 */
public class Form extends AbstractTableDataSource implements FormProvider, IOFile {

    public static final String XML_TAG = "Form";

    /**
     * The order of addition is the order of index access, name lookup and writing.
     */
    private List<Widget> widgets = new ArrayList<Widget>();

    // the style list the cells of an element case refer to while the form is read
    private transient SynchronizedStyleList outerStyleList;

    public void addWidget(Widget widget) {
        widgets.add(widget);
        // Both widgets added by callers and widgets read from XML pass through here. The element
        // case is named only at add time, so renaming the widget later does not rename its case.
        joinElementCase(widget);
    }

    public int getWidgetCount() {
        return widgets.size();
    }

    public Widget getWidget(int index) {
        return widgets.get(index);
    }

    /**
     * Names are matched ignoring case: the page sends them upper-cased.
     */
    public Widget getWidgetByName(String name) {
        for (int i = 0; i < widgets.size(); i++) {
            // Linear scan where the first match wins, so with duplicate names the earlier widget
            // is returned.
            if (ComparatorUtils.equalsIgnoreCase(widgets.get(i).getWidgetName(), name)) {
                return widgets.get(i);
            }
        }
        return null;
    }

    public ElementCaseEditor[] getElementCases() {
        // Builds a new array on each call, in widget order; it is empty when the form has no
        // editors.
        List<ElementCaseEditor> editors = new ArrayList<ElementCaseEditor>();
        for (int i = 0; i < widgets.size(); i++) {
            if (widgets.get(i) instanceof ElementCaseEditor) {
                editors.add((ElementCaseEditor) widgets.get(i));
            }
        }
        return editors.toArray(new ElementCaseEditor[editors.size()]);
    }

    /**
     * @return the element case of the editor of this name, or null when there is none
     */
    public FormElementCaseProvider getElementCaseByName(String name) {
        Widget widget = getWidgetByName(name);
        // Null when no widget matches, when the match is not an editor, or when the editor has no
        // element case.
        return widget instanceof ElementCaseEditor ? ((ElementCaseEditor) widget).getElementCase() : null;
    }

    private void joinElementCase(Widget widget) {
        // Editors without an element case are left alone.
        if (widget instanceof ElementCaseEditor && ((ElementCaseEditor) widget).getElementCase() != null) {
            FormElementCaseProvider elementCase = ((ElementCaseEditor) widget).getElementCase();
            elementCase.setName(widget.getWidgetName());
            elementCase.setTabledataSource(this);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The version is set on the reader at the attribute step, so the children read after
            // it use that version.
            String version = reader.getAttrAsString("xmlVersion", null);
            if (version != null) {
                reader.setXmlVersionByString(version);
            }
            // The value startBook returns is held in the field until the StyleList child, where
            // endBook gets it back.
            outerStyleList = SynchronizedStyleList.startBook();
            return;
        }
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (Widget.XML_TAG.equals(tagName)) {
            Widget widget = WidgetXmlUtils.readWidget(reader);
            // A widget that reads as null is skipped, so it never enters the list.
            if (widget != null) {
                addWidget(widget);
            }
        } else if ("StyleList".equals(tagName)) {
            // Styles are read into the current synchronized list, then the book is ended with the
            // saved list and the field is cleared.
            SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
            SynchronizedStyleList.endBook(outerStyleList);
            outerStyleList = null;
        } else {
            // Every other child, such as TableDataMap, goes to the inherited reader.
            super.readXML(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The data sets and widgets are written between startBook and the style list. endBook runs
        // in finally, so the saved list is restored even when writing throws.
        SynchronizedStyleList outer = SynchronizedStyleList.startBook();
        try {
            super.writeXML(writer);
            for (int i = 0; i < widgets.size(); i++) {
                WidgetXmlUtils.writeXMLWidget(writer, widgets.get(i));
            }
            SynchronizedStyleList.getSynchronizedStyleList().xmlizeStyleList(writer);
        } finally {
            SynchronizedStyleList.endBook(outer);
        }
    }

    /**
     * Writes the form as a whole XML document; the stream is flushed, not closed.
     */
    public boolean export(OutputStream out) throws Exception {
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // writeXML writes only the children, so export adds the root tag and the version attribute
        // that readXML reads back.
        writer.startTAG(XML_TAG).attr("xmlVersion", XMLVersion.CURRENT_XML_VERSION);
        writeXML(writer);
        writer.end();
        writer.flush();
        // Always true; every failure surfaces as an exception instead.
        return true;
    }
}
