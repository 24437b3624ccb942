package com.fr.js;

import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.stable.ColumnRow;
import com.fr.stable.FCloneable;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of named hyper links.
 */
public class NameJavaScriptGroup implements XMLReadable, Serializable, FCloneable {

    private static final long serialVersionUID = -3720916110080326383L;
    public static final String OLD_XML_TAG = "NameHyperlinkGroup";
    public static final String XML_TAG = "NameJavaScriptGroup";

    /**
     * Holds NameJavaScript entries. Their order counts for equals, for the clone and for XML
     * output.
     */
    private List links = new ArrayList();

    public NameJavaScriptGroup() {

    }

    public NameJavaScriptGroup(JavaScript javaScript) {
        // The single entry is always named "Default".
        this(new NameJavaScript("Default", javaScript));
    }

    public NameJavaScriptGroup(NameJavaScript nameJavaScript) {
        this(new NameJavaScript[] { nameJavaScript });
    }

    public NameJavaScriptGroup(NameJavaScript[] links) {
        // The array's references are copied into this group's own list. Null elements are kept,
        // and a null array throws NullPointerException.
        this.links.addAll(Arrays.asList(links));
    }

    public int size() {
        return this.links.size();
    }

    public void clear() {
        this.links.clear();
    }

    /**
     * Return a named java script.
     * 
     * @param index
     *            The index of of the list.
     * 
     * @return The NameJavaScript.
     */
    public NameJavaScript getNameHyperlink(int index) {
        // An index outside 0..size()-1 throws IndexOutOfBoundsException.
        return (NameJavaScript) this.links.get(index);
    }

    /**
     * Add a named java script.
     * 
     * @param link
     *            The NameJavaScript link.
     */
    public void addNameHyperlink(NameJavaScript link) {
        this.links.add(link);
    }

    /**
     * Modify the formula.
     * 
     * @param mod
     *            The MOD_COLUMN_ROW mod.
     */
    public void modFormulaString(MOD_COLUMN_ROW mod) {
        for (int i = 0; i < this.size(); i++) {
            NameJavaScript javaScript = getNameHyperlink(i);

            // Null entries are skipped.
            if (javaScript != null) {
                javaScript.modFormulaString(mod);
            }
        }
    }

    /**
     * Analysis the relationship of the reference children cells.
     * 
     * @param calculator
     *            the calculator
     * @param exTool
     *            the referenceSet to hold the relationship
     * @param currentCr
     *            currentCr
     */
    public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool, ColumnRow currentCr) {
        int len = this.size();
        for (int i = 0; i < len; i++) {
            NameJavaScript hyperlink = this.getNameHyperlink(i);
            // Unlike modFormulaString, each entry is used directly, so every entry must be
            // non-null. A null script inside an entry is skipped.
            JavaScript js = hyperlink.getJavaScript();
            if (js != null) {
                js.analyzeCorrelative(calculator, exTool, currentCr);
            }
        }
    }

    /**
     * Reads the object from an xml data stream.
     * 
     * @param reader
     *            The reader that reads xml.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute pass clears the list, so reading into a reused group replaces its
            // links instead of appending to them.
            this.links.clear();
        }

        if (reader.isChildNode()) {
            String name = reader.getTagName();
            // The old and new child tag names are both read. Each entry writes itself back under
            // its current tag.
            if ("NameHyperlink".equals(name)|| "NameJavaScript".equals(name)) {
                NameJavaScript nl = new NameJavaScript();
                reader.readXMLObject(nl);
                this.links.add(nl);
            }
        }
    }

    /**
     * Write object to xml.
     * 
     * @param writer
     *            xml stream to write to.
     */
    public void writeXML(XMLPrintWriter writer) {
        // No tag is written when there are no links.
        if (this.size() == 0) {
            return;
        }

        // Output always uses XML_TAG, never OLD_XML_TAG.
        writer.startTAG(XML_TAG);

        for (int i = 0; i < this.size(); i++) {
            getNameHyperlink(i).writeXML(writer);
        }

        writer.end();
    }

    /**
     * Clone.
     * 
     * @return The copy.
     * @throws CloneNotSupportedException
     *             Exception occurs when clone.
     */
    public Object clone() throws CloneNotSupportedException {
        NameJavaScriptGroup newNameHyperlinkGroup = (NameJavaScriptGroup) super.clone();

        if (links != null) {
            // super.clone leaves both groups sharing one list. A fresh list of cloned entries
            // keeps them independent. Entries must be non-null here.
            newNameHyperlinkGroup.links = new ArrayList(this.size());
            int len = this.size();
            for (int i = 0; i < len; i++) {
                newNameHyperlinkGroup.links.add(this.getNameHyperlink(i).clone());
            }
        }

        return newNameHyperlinkGroup;
    }

    /**
     * Whether this object is equal an other.
     * 
     * @param ob
     *            The object what are comparing.
     * @return If equals, return ture.
     */
    public boolean equals(Object ob) {
        if (!(ob instanceof NameJavaScriptGroup)) {
            return false;
        }

        NameJavaScriptGroup com1 = (NameJavaScriptGroup) ob;

        // Groups are equal only with the same size and equal entries at each index, so the order
        // matters.
        if (com1.size() != this.size()) {
            return false;
        }

        for (int i = 0; i < com1.size(); i++) {
            if (!(com1.getNameHyperlink(i)).equals(this.getNameHyperlink(i))) {
                return false;
            }
        }
        return true;
    }

}
