/*
 * Holds a paper size given portrait-wise, margins and an orientation, and turns them into a
 * java.awt.print.PageFormat for printing. modifyPageFormat converts every UNIT to points at 72 per
 * inch, sets the paper size and places the area inside the margins, swapping axes when landscape.
 * readXML and writeXML keep sizes as FU longs on PaperSize and Margin child tags. Orientation is
 * an attribute that is written only when it is not portrait. clone deep-copies the size and
 * margin, so the copy's objects can be changed without touching this one.
 */
package com.fr.page;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.general.ComparatorUtils;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.print.PageFormat;
import java.awt.print.Paper;

/**
 * 纸张设置: 纸张大小(按纵向摆放给出), 页边距, 纸张方向.
 * 横向时页面的宽是纸张的高, 页面的高是纸张的宽.
 */
public class PaperSetting implements PaperSettingProvider {

    public static final String XML_TAG = "PaperSetting";

    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    /**
     * PageFormat and Paper measure in points, 72 per inch, so toPixD at this resolution yields
     * points.
     */
    private static final int POINTS_PER_INCH = 72;

    private PaperSize paperSize = new PaperSize();
    private Margin margin = new Margin();
    private int orientation = PORTRAIT;

    public PaperSetting() {
    }

    public PaperSize getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * 纸张大小与方向放进打印格式, 页边距(加上偏移)之内为可打印区域.
     * 横向时, 页面上的区域(x, y, w, h)在纸上是(y, 纸高 - x - w, h, w).
     */
    public PageFormat modifyPageFormat(PageFormat pageFormat, UNIT offsetX, UNIT offsetY) {
        // Works on a clone, so the caller's PageFormat is left as it was.
        PageFormat res = (PageFormat) pageFormat.clone();
        Paper paper = res.getPaper();
        double paperWidth = toPoint(paperSize.getWidth());
        double paperHeight = toPoint(paperSize.getHeight());
        paper.setSize(paperWidth, paperHeight);

        boolean landscape = orientation == LANDSCAPE;
        // The page's width and height swap for landscape because the paper size is stored
        // portrait-wise.
        double pageWidth = landscape ? paperHeight : paperWidth;
        double pageHeight = landscape ? paperWidth : paperHeight;
        // Offsets move only the origin; the width and height below come from the margins alone and
        // are clamped at 0 when the margins exceed the page.
        double x = toPoint(margin.getLeft()) + toPoint(offsetX);
        double y = toPoint(margin.getTop()) + toPoint(offsetY);
        double w = Math.max(0, pageWidth - toPoint(margin.getLeft()) - toPoint(margin.getRight()));
        double h = Math.max(0, pageHeight - toPoint(margin.getTop()) - toPoint(margin.getBottom()));
        // Paper's imageable area is in portrait paper coordinates, so the landscape page rectangle
        // is turned: paper 600x800, page x=50 and w=700 give paper y = 800-50-700 = 50, with paper
        // x taken from page y.
        if (landscape) {
            paper.setImageableArea(y, paperHeight - x - w, h, w);
        } else {
            paper.setImageableArea(x, y, w, h);
        }
        res.setPaper(paper);
        res.setOrientation(landscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        return res;
    }

    private static double toPoint(UNIT unit) {
        // A missing unit counts as zero points.
        return unit == null ? 0 : unit.toPixD(POINTS_PER_INCH);
    }

    /**
     * 尺寸按FU读写; 没有的属性保持原值
     */
    public void readXML(XMLableReader reader) {
        // Each call handles one reader event: either the attributes of this tag or a single child
        // tag.
        if (reader.isAttr()) {
            this.orientation = reader.getAttrAsInt("orientation", this.orientation);
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("PaperSize".equals(tagName)) {
                // Attributes missing from the tag take the values of a freshly made PaperSize, and
                // the new object then replaces the current one whole; Margin below works the same
                // way.
                PaperSize size = new PaperSize();
                size.setWidth(readUnit(reader, "width", size.getWidth()));
                size.setHeight(readUnit(reader, "height", size.getHeight()));
                this.paperSize = size;
            } else if ("Margin".equals(tagName)) {
                Margin m = new Margin();
                m.setTop(readUnit(reader, "top", m.getTop()));
                m.setLeft(readUnit(reader, "left", m.getLeft()));
                m.setBottom(readUnit(reader, "bottom", m.getBottom()));
                m.setRight(readUnit(reader, "right", m.getRight()));
                this.margin = m;
            }
        }
    }

    private static UNIT readUnit(XMLableReader reader, String name, UNIT defaultValue) {
        String value = reader.getAttrAsString(name, null);
        // Values are FU counts, and a non-numeric value throws NumberFormatException.
        return value == null ? defaultValue : FU.getInstance(Long.parseLong(value.trim()));
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Portrait is left out of the XML; when readXML finds no attribute it keeps the current
        // orientation.
        if (orientation != PORTRAIT) {
            writer.attr("orientation", orientation);
        }
        if (paperSize != null) {
            writer.startTAG("PaperSize")
                    .attr("width", toFU(paperSize.getWidth()))
                    .attr("height", toFU(paperSize.getHeight()))
                    .end();
        }
        if (margin != null) {
            writer.startTAG("Margin")
                    .attr("top", toFU(margin.getTop()))
                    .attr("left", toFU(margin.getLeft()))
                    .attr("bottom", toFU(margin.getBottom()))
                    .attr("right", toFU(margin.getRight()))
                    .end();
        }
        writer.end();
    }

    private static long toFU(UNIT unit) {
        return unit == null ? 0L : unit.toFU();
    }

    public Object clone() throws CloneNotSupportedException {
        PaperSetting cloned = (PaperSetting) super.clone();
        if (paperSize != null) {
            cloned.paperSize = (PaperSize) paperSize.clone();
        }
        if (margin != null) {
            cloned.margin = (Margin) margin.clone();
        }
        return cloned;
    }

    public boolean equals(Object o) {
        return o instanceof PaperSetting
                && orientation == ((PaperSetting) o).orientation
                && ComparatorUtils.equals(paperSize, ((PaperSetting) o).paperSize)
                && ComparatorUtils.equals(margin, ((PaperSetting) o).margin);
    }

    public int hashCode() {
        // The margin is left out of the hash; equal objects still hash alike because equals
        // compares all three fields.
        return orientation * 31 + (paperSize == null ? 0 : paperSize.hashCode());
    }
}
