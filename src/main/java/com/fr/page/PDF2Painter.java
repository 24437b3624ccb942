/*
 * PagePainter variant for PDF export. Its header/footer and float preparation hooks do nothing. It
 * paints cell content only when the value is an Image, a Painter or a ResultSubReport, and leaves
 * that painting to PagePainter. Every other kind of value, such as text or numbers, is drawn by
 * nothing in this class.
 */
package com.fr.page;

import com.fr.base.DynamicNumberList;
import com.fr.base.Painter;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.report.cell.cellattr.core.ResultSubReport;
import com.fr.report.stable.ReportSettings;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * PDF导出时使用的一种Painter。
 */
public class PDF2Painter extends PagePainter {
    /**
     * All arguments go to PagePainter unchanged; only the hooks below differ.
     */
    public PDF2Painter(ReportPageProvider reportPage, Graphics2D g2d, int resolution, boolean isPrint) {
        super(reportPage, g2d, resolution, isPrint);
    }

    /**
     * 不做任何装载
     */
    protected void prepareHF(int hsWidth, ReportSettings reportSettings) {
        //do nothing
    }

    /**
     * 只绘制图片、画图器(图表等)和子报表内容: 它们画在格子的位置和大小上, 跨几行的也一样
     */
    protected void paintCellContent(CellGUIAttr cellGUIAttr, boolean isPrint, PageExportCellElement ce, Rectangle paintRectangle, Rectangle clipRectangle) {
        // A null value matches none of the instanceof tests, so such cells are skipped like plain
        // text.
        if (ce.getValue() instanceof Image || ce.getValue() instanceof Painter || ce.getValue() instanceof ResultSubReport) {
            super.paintCellContent(cellGUIAttr, isPrint, ce, paintRectangle, clipRectangle);
        }
    }


    /**
     * 不做任何装载
     */
    public void prepareFloat(ClippedECPage page, DynamicNumberList columnWidthList, DynamicNumberList rowHeightList, int offsetx, int offsety) {
        // do nothing
    }

}
