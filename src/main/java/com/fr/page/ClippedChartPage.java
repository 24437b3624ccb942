/*
 * A clipped page that shows a chart block. On construction it fixes its drawn size as the smaller
 * of the block's effective size and the intersect rectangle's size, per axis. paintPage draws the
 * block's chart painter into a shifted copy of the graphics. output passes the same painter and
 * the pixel size to an Outlet's chartOutput. The page has no cells, so the grid methods return
 * null or zero, or throw.
 */
package com.fr.page;

import com.fr.base.DynamicNumberList;
import com.fr.base.DynamicPixList;
import com.fr.base.Style;
import com.fr.base.chart.BaseChartPainter;
import com.fr.report.poly.ResultChartBlock;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UnitRectangle;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.web.output.Outlet;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

public class ClippedChartPage extends ClippedPage {
    private ResultChartBlock source_block;
    /**
     * Only the width and height of this rectangle are used, to cap the chart size; its position is
     * not read.
     */
    private UnitRectangle intersect;
    /**
     * Both effective sizes are set once by cal in the constructor and nothing here changes them
     * afterwards.
     */
    private UNIT effectiveWidth;
    private UNIT effectiveHeight;

    public ClippedChartPage(ResultChartBlock pageBlock, UnitRectangle intersect,
                            UNIT offsetX, UNIT offsetY, int x, int y) {
        super(offsetX, offsetY, x, y);
        this.source_block = pageBlock;
        this.intersect = intersect;
        cal();
    }

    /**
     * Example: a block 500 wide clipped by an intersect 300 wide gives effectiveWidth 300, so the
     * chart never exceeds the clipped area.
     */
    private void cal() {
        UNIT effectiveW = source_block.getEffectiveWidth();
        effectiveWidth = UNIT.min(effectiveW, intersect.width);
        UNIT effectiveH = source_block.getEffectiveHeight();
        effectiveHeight = UNIT.min(effectiveH, intersect.height);
    }

    /**
     * 画图表
     *
     * @param painter     绘制提供器
     * @param g2d         需要绘制的图形
     * @param resolution：分辨率
     */
    public void paintPage(PagePainterProvider painter, Graphics2D g2d, int resolution) {
        BaseChartPainter chartPainter = source_block.getChartPainter();
        // Drawing goes into a copy, so the translate and dispose below leave the caller's g2d
        // unchanged.
        Graphics g = g2d.create();
        // The offsets are converted to pixels at the requested resolution, so the chart's top-left
        // lands at the page's offset.
        g.translate(offsetX.toPixI(resolution), offsetY.toPixI(resolution));
        chartPainter.paint(g, effectiveWidth.toPixI(resolution),
                effectiveHeight.toPixI(resolution), resolution, Style.BORDER_STYLE);
        g.dispose();
    }

    /**
     * 导出
     */
    public <T> T output(Outlet<T> t, T parent, Repository repo, String ids) throws Exception {
    // Export takes its resolution from the repository, not from the page's own resolution field.
    int resolution=repo.getResolution();
        Dimension dim = new Dimension(effectiveWidth.toPixI(resolution),
                effectiveHeight.toPixI(resolution));
        return t.chartOutput(this, parent, source_block.getChartPainter(), dim);
    }

    /**
     * 输出到流.
     */
    public void writeXML(XMLPrintWriter writer) {
        // This overrides ClippedPage.writeXML, so the offsets are not written for chart pages and
        // the call always throws.
        throw new UnsupportedOperationException("Not supported yet.");
    }


    /**
     * 返回padding有效宽度.
     */
    public UNIT getActualWidth() {
        return effectiveWidth;
    }

    public UNIT getActualHeight() {
        return effectiveHeight;

    }

    public int getContentWidth() {
        // Content size uses the inherited resolution field (72 unless deriveResolution changed
        // it), while paintPage uses its argument.
        return effectiveWidth.toPixI(resolution);
    }


    public int getContentHeight() {
        return effectiveHeight.toPixI(resolution);
    }

    /**
     * 克隆
     *
     * @throws CloneNotSupportedException
     * @return 返回克隆的值
     */
    public Object clone() throws CloneNotSupportedException {
        // The offsets are deep-copied by ClippedPage.clone, but the chart block, intersect and
        // effective sizes are the same objects in the clone.
        return super.clone();
    }


    /**
     * With no cells or floats, callers get null here rather than an empty iterator and must check
     * for it.
     */
    public Iterator floatIterator() {
        return null;
    }

    public Iterator cellIterator() {
        return null;
    }

    public int getColumnCount() {
        return 0;
    }

    public int getRowCount() {
        return 0;
    }

    public Iterator getRow(int rowIndex) {
        return null;
    }

    public FU getColumnWidth(int column) {
        return null;
    }

    public FU getRowHeight(int row) {
        return null;
    }

    public DynamicNumberList getColumnWidthDynamicPixList() {
        return null;
    }

    public DynamicNumberList getRowHeightDynamicPixList() {
        return null;
    }

    /**
     * Row and column sizes can't be set on a chart page; both setters always throw.
     */
    public void setColumnWidthDynamicPixList(DynamicPixList dp) {
        throw new UnsupportedOperationException();
    }

    public void setRowHeightDynamicPixList(DynamicPixList dp) {
        throw new UnsupportedOperationException();
    }
}
