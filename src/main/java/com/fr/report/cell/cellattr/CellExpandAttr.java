/*
 * Holds a cell's expansion settings as plain fields that setters change and that are stored as
 * attributes of one XML element. writeXML writes only the values that differ from their defaults.
 * readXML sets every field and falls back to the same defaults for a missing attribute, so a
 * written object reads back equal to itself. Each parent cell is a ColumnRow kept next to a flag
 * saying whether the default parent applies. equals compares all seven fields, while hashCode
 * mixes only direction and extendable, which equal objects always share.
 */
package com.fr.report.cell.cellattr;

import com.fr.general.ComparatorUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.FCloneable;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a template cell expands during calculation: the direction, which directions its
 * neighbours may grow in, its left and up parent cells (set by hand, or found by default) and
 * the multiple of rows the expanded result is padded to.
 */
public class CellExpandAttr implements XMLable, FCloneable {

    public static final String XML_TAG = "Expand";

    /**
     * Expand directions.
     */
    public static final byte TOP_TO_BOTTOM = 0;
    public static final byte LEFT_TO_RIGHT = 1;
    public static final byte NONE = 2;

    /**
     * Which directions the cell may be stretched in when other cells expand.
     */
    public static final int BOTH_EXTENDABLE = 0;
    public static final int TOP_BOTTOM_EXTENDABLE = 1;
    public static final int LEFT_RIGHT_EXTENDABLE = 2;
    public static final int NONE_EXTENDABLE = 3;

    /**
     * One of TOP_TO_BOTTOM, LEFT_TO_RIGHT or NONE; the setter and readXML store any byte without
     * checking it.
     */
    private byte direction = TOP_TO_BOTTOM;
    /**
     * One of the *_EXTENDABLE constants; like direction, it is stored unchecked.
     */
    private int extendable = BOTH_EXTENDABLE;

    /**
     * The flag and leftParentColumnRow are written and read independently, so a cell may be stored
     * even while the flag is true.
     */
    private boolean leftParentDefault = true;
    private ColumnRow leftParentColumnRow = null;
    private boolean upParentDefault = true;
    private ColumnRow upParentColumnRow = null;

    /**
     * -1 means no padding.
     */
    private int multipleNumber = -1;

    public CellExpandAttr() {
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public int getExtendable() {
        return extendable;
    }

    public void setExtendable(int extendable) {
        this.extendable = extendable;
    }

    public boolean isLeftParentDefault() {
        return leftParentDefault;
    }

    public void setLeftParentDefault(boolean leftParentDefault) {
        this.leftParentDefault = leftParentDefault;
    }

    public ColumnRow getLeftParentColumnRow() {
        return leftParentColumnRow;
    }

    public void setLeftParentColumnRow(ColumnRow leftParentColumnRow) {
        this.leftParentColumnRow = leftParentColumnRow;
    }

    public boolean isUpParentDefault() {
        return upParentDefault;
    }

    public void setUpParentDefault(boolean upParentDefault) {
        this.upParentDefault = upParentDefault;
    }

    public ColumnRow getUpParentColumnRow() {
        return upParentColumnRow;
    }

    public void setUpParentColumnRow(ColumnRow upParentColumnRow) {
        this.upParentColumnRow = upParentColumnRow;
    }

    public int getMultipleNumber() {
        return multipleNumber;
    }

    public void setMultipleNumber(int multipleNumber) {
        this.multipleNumber = multipleNumber;
    }

    /**
     * Reads the attributes of an &lt;Expand&gt; (or &lt;CellExpandAttr&gt;) node. A missing
     * attribute keeps the default; a parent that is not a valid cell name is read as none.
     */
    public void readXML(XMLableReader reader) {
        // When the reader is not at the attribute stage, for example on a child node, the object
        // is left unchanged.
        if (!reader.isAttr()) {
            return;
        }
        // The attribute is read as an int and narrowed to a byte, so only values from -128 to 127
        // keep their number.
        this.direction = (byte) reader.getAttrAsInt("dir", TOP_TO_BOTTOM);
        this.extendable = reader.getAttrAsInt("extendable", BOTH_EXTENDABLE);
        this.leftParentDefault = reader.getAttrAsBoolean("leftParentDefault", true);
        // A missing "left" attribute clears any parent set earlier instead of keeping it.
        this.leftParentColumnRow = readColumnRow(reader.getAttrAsString("left", null));
        this.upParentDefault = reader.getAttrAsBoolean("upParentDefault", true);
        this.upParentColumnRow = readColumnRow(reader.getAttrAsString("up", null));
        // A missing attribute means -1, which matches writeXML leaving the attribute out for -1.
        this.multipleNumber = reader.getAttrAsInt("multiNumber", -1);
    }

    /**
     * Turns a cell name into a ColumnRow. Null or "" gives null without parsing, and a name that
     * ColumnRow.validate rejects also gives null, so callers never receive an invalid cell.
     */
    private static ColumnRow readColumnRow(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        ColumnRow cr = ColumnRow.valueOf(text);
        return ColumnRow.validate(cr) ? cr : null;
    }

    /**
     * Writes an &lt;Expand&gt; node with the values that differ from the defaults.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Each value at its default is left out, and readXML supplies the same default, so the
        // round trip keeps the value.
        if (direction != TOP_TO_BOTTOM) {
            writer.attr("dir", direction);
        }
        if (extendable != BOTH_EXTENDABLE) {
            writer.attr("extendable", extendable);
        }
        if (!leftParentDefault) {
            // Only false is written, because readXML assumes true when the attribute is missing.
            writer.attr("leftParentDefault", false);
        }
        if (leftParentColumnRow != null) {
            // Written in the ColumnRow's text form, which readColumnRow parses back with
            // ColumnRow.valueOf.
            writer.attr("left", leftParentColumnRow.toString());
        }
        if (!upParentDefault) {
            writer.attr("upParentDefault", false);
        }
        if (upParentColumnRow != null) {
            writer.attr("up", upParentColumnRow.toString());
        }
        if (multipleNumber != -1) {
            writer.attr("multiNumber", multipleNumber);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // ColumnRow is immutable, so a field copy is independent.
        return super.clone();
    }

    public boolean equals(Object o) {
        if (!(o instanceof CellExpandAttr)) {
            return false;
        }
        CellExpandAttr other = (CellExpandAttr) o;
        return direction == other.direction
                && extendable == other.extendable
                && leftParentDefault == other.leftParentDefault
                && upParentDefault == other.upParentDefault
                && multipleNumber == other.multipleNumber
                && ComparatorUtils.equals(leftParentColumnRow, other.leftParentColumnRow)
                && ComparatorUtils.equals(upParentColumnRow, other.upParentColumnRow);
    }

    public int hashCode() {
        // For example, direction LEFT_TO_RIGHT (1) and extendable NONE_EXTENDABLE (3) give 1 * 31
        // + 3 = 34; the other fields do not affect the hash.
        return direction * 31 + extendable;
    }
}
