/*
 * Holds barcode drawing settings as plain fields with fixed defaults and stores all of them as
 * attributes of a single BarcodeAttr node. When reading them back, it keeps the current value for
 * any attribute that is missing. Because every field is primitive, the inherited clone already
 * gives an independent copy. BarcodePresent owns one instance and hands it to each BarcodePainter
 * it creates.
 */
package com.fr.report.cell.cellattr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * How a cell value is drawn as a barcode: the type (a code of BarCodeUtils), the width of the
 * narrowest bar and the bar height, whether the text is drawn under the bars and, for QR codes,
 * the version (0 = chosen from the data), the error correction level (0..3 = L, M, Q, H) and the
 * pixels per module.
 */
public class BarcodeAttr implements XMLable {

    public static final String XML_TAG = "BarcodeAttr";

    /**
     * Defaults: type 0, narrowest bar 1.0, bar height 30.0, text drawn, version 0, error
     * correction 1 and 2 pixels per module; a freshly created instance that reads a node keeps
     * these for absent attributes.
     */
    private int type = 0;
    private double barWidth = 1.0;
    private double barHeight = 30.0;
    private boolean drawingText = true;
    private int RCodeVersion = 0;
    private int RCodeErrorCorrect = 1;
    private int RcodeDrawPix = 2;

    public BarcodeAttr() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(double barWidth) {
        this.barWidth = barWidth;
    }

    public double getBarHeight() {
        return barHeight;
    }

    public void setBarHeight(double barHeight) {
        this.barHeight = barHeight;
    }

    public boolean isDrawingText() {
        return drawingText;
    }

    public void setDrawingText(boolean drawingText) {
        this.drawingText = drawingText;
    }

    public int getRCodeVersion() {
        return RCodeVersion;
    }

    public void setRCodeVersion(int version) {
        this.RCodeVersion = version;
    }

    public int getRCodeErrorCorrect() {
        return RCodeErrorCorrect;
    }

    public void setRCodeErrorCorrect(int errorCorrect) {
        this.RCodeErrorCorrect = errorCorrect;
    }

    public int getRcodeDrawPix() {
        return RcodeDrawPix;
    }

    public void setRcodeDrawPix(int drawPix) {
        this.RcodeDrawPix = drawPix;
    }

    /**
     * Reads the attributes of a &lt;BarcodeAttr&gt; node; a missing one keeps its current value.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Ints and the boolean pass the current field value as the reader's default argument.
            this.type = reader.getAttrAsInt("type", type);
            // The doubles are parsed here from text so a malformed value is not fatal, e.g.
            // barWidth="abc" keeps 1.0 on a new instance, while barWidth="2.5" sets 2.5.
            this.barWidth = readDouble(reader.getAttrAsString("barWidth", null), barWidth);
            this.barHeight = readDouble(reader.getAttrAsString("barHeight", null), barHeight);
            this.drawingText = reader.getAttrAsBoolean("drawingText", drawingText);
            this.RCodeVersion = reader.getAttrAsInt("RCodeVersion", RCodeVersion);
            this.RCodeErrorCorrect = reader.getAttrAsInt("RCodeErrorCorrect", RCodeErrorCorrect);
            this.RcodeDrawPix = reader.getAttrAsInt("RcodeDrawPix", RcodeDrawPix);
        }
    }

    /**
     * Double.parseDouble trims surrounding whitespace and accepts forms such as "1e1"; null and
     * unparseable text both return defaultValue.
     */
    private static double readDouble(String text, double defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Opens and closes its own node with all seven attributes, unlike BrokenCellInfo, which
        // writes into the caller's node; readXML reads exactly these names.
        writer.startTAG(XML_TAG)
                .attr("type", type)
                .attr("barWidth", barWidth)
                .attr("barHeight", barHeight)
                .attr("drawingText", drawingText)
                .attr("RCodeVersion", RCodeVersion)
                .attr("RCodeErrorCorrect", RCodeErrorCorrect)
                .attr("RcodeDrawPix", RcodeDrawPix)
                .end();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object o) {
        if (!(o instanceof BarcodeAttr)) {
            return false;
        }
        BarcodeAttr a = (BarcodeAttr) o;
        // hashCode uses only type, which equals also compares, so equal attributes always hash
        // alike.
        return type == a.type && barWidth == a.barWidth && barHeight == a.barHeight
                && drawingText == a.drawingText && RCodeVersion == a.RCodeVersion
                && RCodeErrorCorrect == a.RCodeErrorCorrect && RcodeDrawPix == a.RcodeDrawPix;
    }

    public int hashCode() {
        return type;
    }
}
