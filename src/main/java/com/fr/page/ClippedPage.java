/*
 * Abstract base for one clipped piece of a page. It holds the piece's offset in UNIT, its x/y
 * pair, page-numbering fields and an output resolution. Subclasses provide painting and the size
 * getters. This class writes the offsets to XML, clones with deep-copied offsets, and stores the
 * resolution from deriveResolution, which subclasses read when converting content size to pixels.
 */
package com.fr.page;

import com.fr.stable.ArrayUtils;
import com.fr.stable.FCloneable;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLWriter;

import java.awt.Graphics2D;

public abstract class ClippedPage implements XMLWriter, FCloneable, ClippedPageProvider {
    public final static String XML_TAG = "ClippedPage";
    /**
     * The ZERO defaults are always overwritten by the constructor's arguments.
     */
    protected UNIT offsetX = UNIT.ZERO;
    protected UNIT offsetY = UNIT.ZERO;
    protected int totalPageNumber;
    protected int currentPageNumber;
    protected int firstPageNumber;
    protected int x, y;
    /**
     * It stays 72 until deriveResolution is called; subclasses use it for getContentWidth/Height.
     */
    protected int resolution = 72;

    public ClippedPage(UNIT offsetX, UNIT offsetY, int x, int y) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.x = x;
        this.y = y;
    }

    public UNIT getOffsetX() {
        return offsetX;
    }

    public UNIT getOffsetY() {
        return offsetY;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    public void setTotalPageNumber(int totalPageNumber) {
        this.totalPageNumber = totalPageNumber;
    }

    public int getFirstPageNumber() {
        return firstPageNumber;
    }

    public void setFirstPageNumber(int firstPageNumber) {
        this.firstPageNumber = firstPageNumber;
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    @Override
    public int[] getMinColWidths() {
        // The shared empty constant means no minimum column widths by default.
        return ArrayUtils.EMPTY_INT_ARRAY;
    }

    public int[] getXY() {
        // A new array is built on each call, so changing it doesn't touch x or y.
        return new int[]{x, y};
    }


    public abstract void paintPage(PagePainterProvider painter, Graphics2D g2d, int resolution);


    public abstract UNIT getActualWidth();


    public abstract UNIT getActualHeight();

    public abstract int getContentWidth();


    public abstract int getContentHeight();


    /**
     * 输出到流.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Only the offsets, as FU values, go into a ClippedAttr tag; page numbers, x, y and
        // resolution are not written.
        writer.startTAG("ClippedAttr")
                .attr("x", offsetX.toFU())
                .attr("y", offsetY.toFU())
                .end();
    }

    /**
     * 克隆
     *
     * @throws CloneNotSupportedException
     * @return 返回克隆的值
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the ints as they are; the offsets are cloned below so changing the
        // clone's offsets leaves this page's untouched.
        ClippedPage cloned = (ClippedPage) super.clone();
        cloned.offsetX = (UNIT) this.offsetX.clone();
        cloned.offsetY = (UNIT) this.offsetY.clone();

        return cloned;
    }

    /**
     * 输出 分辨率.
     *
     * @param resolution resolution
     */
    public void deriveResolution(int resolution) {
        this.resolution = resolution;
    }
}
