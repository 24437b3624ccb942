/*
 * Wraps a report element case inside a form widget. The element case is created through the
 * StableFactory registry rather than by class, both on construction and when the template is read.
 * It is written inside its own tag and read back from it, cloned with the widget, and compared
 * null-safely in equals. The widget is not an editor, raises no events, counts as an element case
 * container and can be a hyperlink target.
 */
package com.fr.form.ui;

import com.fr.form.FormElementCaseProvider;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * A form widget holding a report element case (cells laid out as in a report sheet). The element
 * case class is the one registered under FormElementCaseProvider.XML_TAG.
 */
public class ElementCaseEditor extends AbstractBorderStyleWidget implements FormHyperlinkEditor {

    private FormElementCaseProvider elementCase;

    public ElementCaseEditor() {
        // The field may stay null when the factory gives nothing; writeXML and clone then skip it.
        this.elementCase = (FormElementCaseProvider) StableFactory.createNewObject(FormElementCaseProvider.XML_TAG);
    }

    public FormElementCaseProvider getElementCase() {
        return elementCase;
    }

    public void setElementCase(FormElementCaseProvider elementCase) {
        this.elementCase = elementCase;
    }

    public String getXType() {
        return "elementcase";
    }

    public boolean isEditor() {
        return false;
    }

    public String[] supportedEvents() {
        return new String[0];
    }

    public boolean isElementCaseContainer() {
        return true;
    }

    public boolean isFormHypelinkObject() {
        return true;
    }

    /**
     * Any margin is accepted.
     */
    public boolean canCurrentMarginAvailable(PaddingMargin margin) {
        return true;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && FormElementCaseProvider.XML_TAG.equals(reader.getTagName())) {
            FormElementCaseProvider ec = (FormElementCaseProvider) StableFactory.createNewObject(FormElementCaseProvider.XML_TAG);
            // When the factory gives nothing, the tag's content is not read and the current
            // element case stays.
            if (ec != null) {
                reader.readXMLObject(ec);
                this.elementCase = ec;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (elementCase != null) {
            // This wrapping tag is what readXML matches before it reads an element case.
            writer.startTAG(FormElementCaseProvider.XML_TAG);
            elementCase.writeXML(writer);
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ElementCaseEditor cloned = (ElementCaseEditor) super.clone();
        if (elementCase != null) {
            cloned.elementCase = (FormElementCaseProvider) elementCase.clone();
        }
        return cloned;
    }

    public boolean equals(Object obj) {
        return obj instanceof ElementCaseEditor && super.equals(obj)
                && (elementCase == null ? ((ElementCaseEditor) obj).elementCase == null
                        : elementCase.equals(((ElementCaseEditor) obj).elementCase));
    }
}
