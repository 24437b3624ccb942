/*
 * Stores one filter as a field with its compare code, plus parallel lists of values and their own
 * codes. The constructor and addEditValue fill the two lists side by side, and writeXML pairs them
 * by index. readXML sets the field from a Field tag and appends one entry for each Edit tag.
 * equals and clone cover all four parts.
 */
package com.fr.data.condition;

import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A filter on one multidimensional field: the field (level or "table.field") with the compare code
 * of the filter (see Compare: 0 equal ... 12 in, 13 not in, 14 empty, 15 not empty), and the
 * values compared with, each with a compare code of its own (for a range: 4/5 open/closed bound).
 */
public class XMLATreeNodeField implements XMLable {

    /**
     * Written through GeneralXMLTools, so it can be any object that GeneralXMLTools writes.
     */
    private Object firstEditValue;
    /**
     * A null code is written as 0.
     */
    private Integer firstCompare;
    /**
     * editValues[i] pairs with compares[i].
     */
    private List editValues = new ArrayList();
    private List compares = new ArrayList();

    public XMLATreeNodeField() {
    }

    public XMLATreeNodeField(Object field, Integer compare, Object[] editValues, Integer[] compares) {
        this.firstEditValue = field;
        this.firstCompare = compare;
        // Null arrays leave the lists empty.
        if (editValues != null) {
            this.editValues.addAll(Arrays.asList(editValues));
        }
        if (compares != null) {
            this.compares.addAll(Arrays.asList(compares));
        }
    }

    /**
     * True for a single field; a list of fields (XMLAListField) gives false.
     */
    public boolean isNode() {
        return true;
    }

    /**
     * The field filtered.
     */
    public Object getFirstEditValue() {
        return firstEditValue;
    }

    public void setFirstEditValue(Object firstEditValue) {
        this.firstEditValue = firstEditValue;
    }

    /**
     * The compare code of the filter.
     */
    public Integer getFirstCompare() {
        return firstCompare;
    }

    public void setFirstCompare(Integer firstCompare) {
        this.firstCompare = firstCompare;
    }

    /**
     * Returns new arrays, so changes callers make to them do not reach the lists.
     */
    public Object[] getEditValues() {
        return editValues.toArray();
    }

    public Integer[] getCompares() {
        return (Integer[]) compares.toArray(new Integer[compares.size()]);
    }

    public void addEditValue(Object value, Integer compare) {
        // Appending to both lists together keeps each value at the same index as its code.
        editValues.add(value);
        compares.add(compare);
    }

    /**
     * Reads &lt;Field compare=""&gt;&lt;O&gt;field&lt;/O&gt;&lt;/Field&gt; and
     * &lt;Edit compare=""&gt;&lt;O&gt;value&lt;/O&gt;&lt;/Edit&gt;...
     */
    public void readXML(XMLableReader reader) {
        // An attribute event begins a new read, so earlier values are dropped; the field is kept
        // until a Field tag replaces it.
        if (reader.isAttr()) {
            editValues.clear();
            compares.clear();
        }
        if (!reader.isChildNode()) {
            return;
        }
        final String tagName = reader.getTagName();
        if ("Field".equals(tagName) || "Edit".equals(tagName)) {
            // A missing compare attribute reads as 0.
            final Integer compare = new Integer(reader.getAttrAsInt("compare", 0));
            // A one-element array lets the anonymous reader hand the value back.
            final Object[] value = new Object[1];
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                        value[0] = GeneralXMLTools.readObject(reader);
                    }
                }
            });
            // Field sets the field and its code, and each Edit appends. Example: Field compare=12
            // followed by two Edit tags with compare=0 gives firstCompare 12 and two entries.
            if ("Field".equals(tagName)) {
                this.firstEditValue = value[0];
                this.firstCompare = compare;
            } else {
                addEditValue(value[0], compare);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The Field tag is always written, even when the field is null.
        writer.startTAG("Field").attr("compare", String.valueOf(firstCompare == null ? 0 : firstCompare.intValue()));
        GeneralXMLTools.writeObject(writer, firstEditValue);
        writer.end();
        for (int i = 0; i < editValues.size(); i++) {
            Object compare = compares.get(i);
            // A null code is written as 0, the same default readXML uses.
            writer.startTAG("Edit").attr("compare", String.valueOf(compare == null ? 0 : compare));
            GeneralXMLTools.writeObject(writer, editValues.get(i));
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        // The exact class must match, so an XMLAListField never equals a plain field.
        if (!(obj instanceof XMLATreeNodeField) || obj.getClass() != getClass()) {
            return false;
        }
        XMLATreeNodeField other = (XMLATreeNodeField) obj;
        return ComparatorUtils.equals(other.firstEditValue, firstEditValue)
                && ComparatorUtils.equals(other.firstCompare, firstCompare)
                && ComparatorUtils.equals(other.editValues, editValues)
                && ComparatorUtils.equals(other.compares, compares);
    }

    public Object clone() throws CloneNotSupportedException {
        XMLATreeNodeField cloned = (XMLATreeNodeField) super.clone();
        // New lists let the clone add or clear values on its own; the value objects themselves are
        // shared.
        cloned.editValues = new ArrayList(editValues);
        cloned.compares = new ArrayList(compares);
        return cloned;
    }
}
