/*
 * Holds one header or footer as three ordered element lists (left, center and right), plus an
 * optional background, and can paint it, read it from XML and write it back. The add methods
 * insert text, page-number, total-page, new-line, image, date and time elements into one of the
 * lists. paint draws the background, then lays out each list on its own. paintList first splits a
 * list into lines at new-line elements and swaps page-number elements for numbered copies, then
 * measures and draws each line. readXML and writeXML use the same list tag names, so a written
 * header or footer reads back into the same three lists.
 */
package com.fr.report.core;

import com.fr.base.BaseXMLUtils;
import com.fr.base.headerfooter.DateHFElement;
import com.fr.base.headerfooter.HFElement;
import com.fr.base.headerfooter.HFElementXMLUtils;
import com.fr.base.headerfooter.ImageHFElement;
import com.fr.base.headerfooter.ImageHFPaintable;
import com.fr.base.headerfooter.NewLineHFElement;
import com.fr.base.headerfooter.NumberOfPageHFElement;
import com.fr.base.headerfooter.PageNumberHFElement;
import com.fr.base.headerfooter.TextHFElement;
import com.fr.base.headerfooter.TextHFPaintable;
import com.fr.base.headerfooter.TimeHFElement;
import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 页眉页脚: 左, 中, 右三部分, 每部分是一串元素(文字, 页码, 总页数, 日期, 时间, 图片, 换行).
 * 同一行的元素从左往右排, 换行元素另起一行; 左部分左对齐, 中部分居中, 右部分右对齐.
 */
public class ReportHF extends ReportHFBase {

    /**
     * These tag names are shared by writeList and the readXML dispatch, so a change here has to
     * hold on both sides or saved lists will no longer be read.
     */
    private static final String LEFT = "LeftList";
    private static final String CENTER = "CenterList";
    private static final String RIGHT = "RightList";

    /**
     * May be null; paint and writeXML skip it when it is.
     */
    private Background background;
    /**
     * Only matters when painting for print: on screen a set background is always drawn, but when
     * printing it is drawn only if this is true.
     */
    private boolean printBackground = false;

    public ReportHF() {
    }

    public Background getBackground() {
        return this.background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public boolean isPrintBackground() {
        return this.printBackground;
    }

    public void setPrintBackground(boolean printBackground) {
        this.printBackground = printBackground;
    }

    /**
     * An index outside 0..size appends instead of throwing, and the overloads without an index
     * pass -1 to use this. Example with 3 elements: index 0 inserts at the front, index 3 or 7
     * appends, and index -1 appends.
     */
    private static void add(List list, int index, HFElement element) {
        if (index < 0 || index > list.size()) {
            list.add(element);
        } else {
            list.add(index, element);
        }
    }

    /**
     * Each add method has two forms, with the same pattern for every element kind: the form
     * without an index appends, and the indexed form inserts at that position through add.
     */
    public void addLeftText(String text, FRFont frFont) {
        addLeftText(-1, text, frFont);
    }

    public void addLeftText(int index, String text, FRFont frFont) {
        add(getLeftList(), index, new TextHFElement(text, frFont));
    }

    public void addCenterText(String text, FRFont frFont) {
        addCenterText(-1, text, frFont);
    }

    public void addCenterText(int index, String text, FRFont frFont) {
        add(getCenterList(), index, new TextHFElement(text, frFont));
    }

    public void addRightText(String text, FRFont frFont) {
        addRightText(-1, text, frFont);
    }

    public void addRightText(int index, String text, FRFont frFont) {
        add(getRightList(), index, new TextHFElement(text, frFont));
    }

    public void addLeftPageNumber(FRFont frFont) {
        addLeftPageNumber(-1, frFont);
    }

    public void addLeftPageNumber(int index, FRFont frFont) {
        add(getLeftList(), index, new PageNumberHFElement(frFont));
    }

    public void addCenterPageNumber(FRFont frFont) {
        addCenterPageNumber(-1, frFont);
    }

    public void addCenterPageNumber(int index, FRFont frFont) {
        add(getCenterList(), index, new PageNumberHFElement(frFont));
    }

    public void addRightPageNumber(FRFont frFont) {
        addRightPageNumber(-1, frFont);
    }

    public void addRightPageNumber(int index, FRFont frFont) {
        add(getRightList(), index, new PageNumberHFElement(frFont));
    }

    public void addLeftNumberOfPage(FRFont frFont) {
        addLeftNumberOfPage(-1, frFont);
    }

    public void addLeftNumberOfPage(int index, FRFont frFont) {
        add(getLeftList(), index, new NumberOfPageHFElement(frFont));
    }

    public void addCenterNumberOfPage(FRFont frFont) {
        addCenterNumberOfPage(-1, frFont);
    }

    public void addCenterNumberOfPage(int index, FRFont frFont) {
        add(getCenterList(), index, new NumberOfPageHFElement(frFont));
    }

    public void addRightNumberOfPage(FRFont frFont) {
        addRightNumberOfPage(-1, frFont);
    }

    public void addRightNumberOfPage(int index, FRFont frFont) {
        add(getRightList(), index, new NumberOfPageHFElement(frFont));
    }

    /**
     * A new-line element draws nothing and only ends the current line in paintList. Two in a row
     * make an empty line with height 0, so they add no extra vertical space.
     */
    public void addLeftNewLine() {
        addLeftNewLine(-1);
    }

    public void addLeftNewLine(int index) {
        add(getLeftList(), index, new NewLineHFElement());
    }

    public void addCenterNewLine() {
        addCenterNewLine(-1);
    }

    public void addCenterNewLine(int index) {
        add(getCenterList(), index, new NewLineHFElement());
    }

    public void addRightNewLine() {
        addRightNewLine(-1);
    }

    public void addRightNewLine(int index) {
        add(getRightList(), index, new NewLineHFElement());
    }

    /**
     * The image is laid out with the size that ImageHFElement.getSize reports for the paint
     * resolution.
     */
    public void addLeftImage(Image image) {
        addLeftImage(-1, image);
    }

    public void addLeftImage(int index, Image image) {
        add(getLeftList(), index, new ImageHFElement(image));
    }

    public void addCenterImage(Image image) {
        addCenterImage(-1, image);
    }

    public void addCenterImage(int index, Image image) {
        add(getCenterList(), index, new ImageHFElement(image));
    }

    public void addRightImage(Image image) {
        addRightImage(-1, image);
    }

    public void addRightImage(int index, Image image) {
        add(getRightList(), index, new ImageHFElement(image));
    }

    /**
     * Date and time elements keep the given font and DateFormat; drawing is done through
     * TextHFPaintable in paintList when the element is a TextHFElement.
     */
    public void addLeftDate(FRFont frFont, DateFormat format) {
        addLeftDate(-1, frFont, format);
    }

    public void addLeftDate(int index, FRFont frFont, DateFormat format) {
        add(getLeftList(), index, new DateHFElement(frFont, format));
    }

    public void addCenterDate(FRFont frFont, DateFormat format) {
        addCenterDate(-1, frFont, format);
    }

    public void addCenterDate(int index, FRFont frFont, DateFormat format) {
        add(getCenterList(), index, new DateHFElement(frFont, format));
    }

    public void addRightDate(FRFont frFont, DateFormat format) {
        addRightDate(-1, frFont, format);
    }

    public void addRightDate(int index, FRFont frFont, DateFormat format) {
        add(getRightList(), index, new DateHFElement(frFont, format));
    }

    public void addLeftTime(FRFont frFont, DateFormat format) {
        addLeftTime(-1, frFont, format);
    }

    public void addLeftTime(int index, FRFont frFont, DateFormat format) {
        add(getLeftList(), index, new TimeHFElement(frFont, format));
    }

    public void addCenterTime(FRFont frFont, DateFormat format) {
        addCenterTime(-1, frFont, format);
    }

    public void addCenterTime(int index, FRFont frFont, DateFormat format) {
        add(getCenterList(), index, new TimeHFElement(frFont, format));
    }

    public void addRightTime(FRFont frFont, DateFormat format) {
        addRightTime(-1, frFont, format);
    }

    public void addRightTime(int index, FRFont frFont, DateFormat format) {
        add(getRightList(), index, new TimeHFElement(frFont, format));
    }

    /**
     * 页码元素的文字: 页码是pageNumber + firstPageNumber - 1.
     */
    static String pageText(HFElement element, int pageNumber, int totalPageNumber, int firstPageNumber) {
        // The shown number is shifted by the first page number. Example: pageNumber 1 with
        // firstPageNumber 5 gives "5".
        if (element instanceof PageNumberHFElement) {
            return String.valueOf(pageNumber + firstPageNumber - 1);
        }
        if (element instanceof NumberOfPageHFElement) {
            // The total is shifted the same way, so it equals the number of the last page.
            // Example: 10 pages with firstPageNumber 5 gives "14".
            return String.valueOf(totalPageNumber + firstPageNumber - 1);
        }
        // null tells paintList that the element is not a page element and is used as is.
        return null;
    }

    public void paint(Graphics2D g2d, Rectangle2D paintRectangle, int hfWidth, int pageNumber, int totalPageNumber,
                      int firstPageNumber, boolean isPrint, int resolution) {
        // Drawn before the three lists so that the elements end up on top of the background.
        if (this.background != null && (!isPrint || this.printBackground)) {
            this.background.paint(g2d, paintRectangle);
        }
        // Each section starts at the top of paintRectangle and is laid out without regard to the
        // other two, so their order only sets which one is drawn over the others.
        paintList(g2d, paintRectangle, getLeftList(), 0, pageNumber, totalPageNumber, firstPageNumber, resolution);
        paintList(g2d, paintRectangle, getCenterList(), 1, pageNumber, totalPageNumber, firstPageNumber, resolution);
        paintList(g2d, paintRectangle, getRightList(), 2, pageNumber, totalPageNumber, firstPageNumber, resolution);
    }

    /**
     * align: 0左, 1中, 2右
     */
    private void paintList(Graphics2D g2d, Rectangle2D rect, List list, int align, int pageNumber,
                           int totalPageNumber, int firstPageNumber, int resolution) {
        // First pass: split the list into lines, where each line is a list of elements and a
        // new-line element ends the current one.
        List lines = new ArrayList();
        List line = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            HFElement element = (HFElement) list.get(i);
            if (element instanceof NewLineHFElement) {
                lines.add(line);
                line = new ArrayList();
                continue;
            }
            // Page-number and total-page elements are drawn from a clone carrying this page's
            // text, so the stored element is left unchanged and the next page starts from it
            // again. If cloning fails, the original element is drawn with its own text.
            String text = pageText(element, pageNumber, totalPageNumber, firstPageNumber);
            if (text != null) {
                try {
                    // The cast relies on page elements being TextHFElement; they are then drawn
                    // through TextHFPaintable like any text.
                    TextHFElement copy = (TextHFElement) ((TextHFElement) element).clone();
                    copy.setText(text);
                    element = copy;
                } catch (CloneNotSupportedException e) {
                    // 用原来的元素
                }
            }
            line.add(element);
        }
        // The last line is always added, even when empty. An empty list therefore gives a single
        // empty line that draws nothing.
        lines.add(line);

        // Second pass: measure each line, place it by align, draw its elements left to right, then
        // move down by the line's height.
        double y = rect.getY();
        for (int l = 0; l < lines.size(); l++) {
            List oneLine = (List) lines.get(l);
            double width = 0;
            double height = 0;
            for (int i = 0; i < oneLine.size(); i++) {
                // A line's width is the sum of its element widths, and its height is that of its
                // tallest element.
                Dimension2D size = ((HFElement) oneLine.get(i)).getSize(resolution);
                width += size.getWidth();
                height = Math.max(height, size.getHeight());
            }
            double x = rect.getX();
            // Example with rect x 0 and width 500 and a line width of 120: center puts the line at
            // x 190 and right at x 380. A line wider than the rect starts left of rect's x, e.g.
            // width 600 centered gives x -50.
            if (align == 1) {
                x += (rect.getWidth() - width) / 2;
            } else if (align == 2) {
                x += rect.getWidth() - width;
            }
            for (int i = 0; i < oneLine.size(); i++) {
                HFElement element = (HFElement) oneLine.get(i);
                Point2D p = new Point2D.Double(x, y);
                // Elements that are neither text nor image are not drawn but still move x by their
                // width.
                if (element instanceof TextHFElement) {
                    new TextHFPaintable(p, (TextHFElement) element).paint(g2d, resolution);
                } else if (element instanceof ImageHFElement) {
                    new ImageHFPaintable(p, (ImageHFElement) element).paint(g2d, resolution);
                }
                x += element.getSize(resolution).getWidth();
            }
            // The next line starts below the tallest element of this one.
            y += height;
        }
    }

    /**
     * Attributes are read in one call; child nodes are sent to the matching list or to the
     * background by tag name, and unknown tags are ignored.
     */
    public void readXML(XMLableReader reader) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isAttr()) {
                    // A missing attribute reads as false, which matches writeXML leaving it out
                    // when false.
                    setPrintBackground(reader.getAttrAsBoolean("printBackground", false));
                    return;
                }
                if (!reader.isChildNode()) {
                    return;
                }
                String tagName = reader.getTagName();
                // readList clears the target list first, so reading replaces a section's elements
                // instead of adding to them.
                if (LEFT.equals(tagName)) {
                    readList(reader, getLeftList());
                } else if (CENTER.equals(tagName)) {
                    readList(reader, getCenterList());
                } else if (RIGHT.equals(tagName)) {
                    readList(reader, getRightList());
                } else if ("Background".equals(tagName)) {
                    setBackground(BaseXMLUtils.readBackground(reader));
                }
            }
        });
    }

    private static void readList(XMLableReader reader, final List list) {
        list.clear();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "HFElement".equals(reader.getTagName())) {
                    // Elements that HFElementXMLUtils cannot build come back as null and are
                    // skipped, so a list may read back shorter than it was written.
                    HFElement element = HFElementXMLUtils.readXML(reader);
                    if (element != null) {
                        list.add(element);
                    }
                }
            }
        });
    }

    /**
     * The same object is written as either a Header or a Footer tag, chosen by isHeader, with
     * reportPageType stored as an attribute.
     */
    public void writeXML(XMLPrintWriter writer, boolean isHeader, int reportPageType) {
        writer.startTAG(isHeader ? "Header" : "Footer").attr("reportPageType", reportPageType);
        if (this.printBackground) {
            writer.attr("printBackground", true);
        }
        writeList(writer, LEFT, getLeftList());
        writeList(writer, CENTER, getCenterList());
        writeList(writer, RIGHT, getRightList());
        // The background tag comes after the lists, but readXML picks each child by tag name, so
        // this order is not required for reading.
        if (this.background != null) {
            BaseXMLUtils.writeBackground(writer, this.background);
        }
        writer.end();
    }

    private static void writeList(XMLPrintWriter writer, String tag, List list) {
        // Empty lists still get an empty tag, and reading that tag clears the matching section.
        writer.startTAG(tag);
        for (int i = 0; i < list.size(); i++) {
            HFElementXMLUtils.writeXML(writer, (HFElement) list.get(i));
        }
        writer.end();
    }
}
