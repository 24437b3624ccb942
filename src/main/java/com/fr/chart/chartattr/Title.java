/*
 * Holds a title's text (any object, with special handling for a Formula), its text attributes, a
 * position code and a visibility flag, and round-trips them through XML. writeXML emits a Title
 * element holding a TitleAttr child with position and visible, then the text object and the
 * TextAttr element. readXML is called once per child node and chooses the field by tag name, so
 * child order does not matter when reading. getText turns a Formula into display text, and clone
 * replaces the TextAttr and a Formula text with their clones.
 */
package com.fr.chart.chartattr;

import com.fr.base.Formula;
import com.fr.base.Utils;
import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A chart or axis title: the text (a string or a formula), its text attributes, its position and
 * whether it is shown.
 */
public class Title implements XMLable {

    private static final long serialVersionUID = -8741306282130429631L;
    public static final String XML_TAG = "Title";

    /**
     * Starts as an empty string, so getText and writeXML have a value before any text is set.
     */
    private Object textObject = "";
    private TextAttr textAttr = new TextAttr();
    // 0 center, 2 left, 4 right
    private int position = 0;
    private boolean isTitleVisible = true;

    public Title() {
    }

    public Title(Object textObject) {
        this.textObject = textObject;
    }

    public Object getTextObject() {
        return textObject;
    }

    public void setTextObject(Object textObject) {
        this.textObject = textObject;
    }

    /**
     * @return the text to show: a formula's result when it has one
     */
    public String getText() {
        // A calculated Formula shows its result. One whose result is still null shows its content
        // instead, so an uncalculated title is not blank.
        if (textObject instanceof Formula) {
            Formula formula = (Formula) textObject;
            return Utils.objectToString(formula.getResult() != null ? formula.getResult() : formula.getContent());
        }
        return Utils.objectToString(textObject);
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isTitleVisible() {
        return isTitleVisible;
    }

    public void setTitleVisible(boolean isTitleVisible) {
        this.isTitleVisible = isTitleVisible;
    }

    public void readXML(XMLableReader reader) {
        // Each call handles one child element, and any tag other than the three below is ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("TitleAttr".equals(tagName)) {
                // Missing attributes fall back to the same defaults as the field initialisers:
                // position 0 and visible true.
                position = reader.getAttrAsInt("position", 0);
                isTitleVisible = reader.getAttrAsBoolean("visible", true);
            } else if ("O".equals(tagName)) {
                textObject = GeneralXMLTools.readObject(reader);
            } else if (TextAttr.XML_TAG.equals(tagName)) {
                // A fresh TextAttr is read into and stored, so the previous attributes are
                // replaced, not merged.
                textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("TitleAttr").attr("position", position).attr("visible", isTitleVisible).end();
        // A null text or attribute object is left out of the XML, so a new Title read back from it
        // keeps its defaults.
        if (textObject != null) {
            GeneralXMLTools.writeObject(writer, textObject);
        }
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. The TextAttr and a Formula text are then swapped
        // for their clones, while any other text object stays the same reference as in the
        // original.
        Title cloned = (Title) super.clone();
        if (textAttr != null) {
            cloned.textAttr = (TextAttr) textAttr.clone();
        }
        if (textObject instanceof Formula) {
            cloned.textObject = ((Formula) textObject).clone();
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        // Position, visibility, text object and text attributes must all match.
        // ComparatorUtils.equals handles the two object fields, which may be null.
        return ob instanceof Title
                && ((Title) ob).position == position
                && ((Title) ob).isTitleVisible == isTitleVisible
                && ComparatorUtils.equals(((Title) ob).textObject, textObject)
                && ComparatorUtils.equals(((Title) ob).textAttr, textAttr);
    }
}
