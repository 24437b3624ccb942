/*
 * Turns a cell value into a BarcodePainter that carries this present's BarcodeAttr and the value's
 * text. That attribute is its only state, and it is read, written, cloned and compared as a unit.
 * The ColumnRow overload delegates to the two-argument form, so the cell position never changes
 * the result.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.present.AbstractPresent;
import com.fr.general.ComparatorUtils;
import com.fr.report.cell.painter.BarcodePainter;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Shows a cell value as a barcode: the value becomes a BarcodePainter with the value's text.
 */
public class BarcodePresent extends AbstractPresent {

    private BarcodeAttr barcodeAttr;

    public BarcodePresent() {
        this(new BarcodeAttr());
    }

    public BarcodePresent(BarcodeAttr barcodeAttr) {
        this.barcodeAttr = barcodeAttr;
    }

    public BarcodeAttr getBarcodeAttr() {
        return barcodeAttr;
    }

    public void setBarcodeAttr(BarcodeAttr barcodeAttr) {
        this.barcodeAttr = barcodeAttr;
    }

    /**
     * A null value paints nothing (the painter gets no text).
     */
    public Object present(Object value, Calculator calculator) {
        // The text comes from toString, e.g. the integer 123 gives "123"; the painter receives
        // this present's BarcodeAttr instance itself, not a copy.
        return new BarcodePainter(barcodeAttr, value == null ? null : value.toString());
    }

    public Object present(Object value, Calculator calculator, ColumnRow cr) {
        return present(value, calculator);
    }

    public void readXML(XMLableReader reader) {
        // Only a BarcodeAttr child is read, and it replaces the attribute with a freshly read one,
        // so attributes missing from the node take BarcodeAttr's defaults rather than the old
        // values.
        if (reader.isChildNode() && BarcodeAttr.XML_TAG.equals(reader.getTagName())) {
            BarcodeAttr attr = new BarcodeAttr();
            reader.readXMLObject(attr);
            this.barcodeAttr = attr;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // A null attribute writes nothing, and a reader of such output keeps whatever attribute it
        // already has, the default one for a new instance.
        if (barcodeAttr != null) {
            barcodeAttr.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        BarcodePresent cloned = (BarcodePresent) super.clone();
        if (barcodeAttr != null) {
            // Copied so that changing barcode settings on the clone leaves the original's settings
            // alone.
            cloned.barcodeAttr = (BarcodeAttr) barcodeAttr.clone();
        }
        return cloned;
    }

    public boolean equals(Object obj) {
        return obj instanceof BarcodePresent
                && ComparatorUtils.equals(barcodeAttr, ((BarcodePresent) obj).barcodeAttr);
    }
}
