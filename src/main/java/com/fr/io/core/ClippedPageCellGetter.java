/*
 * Wraps a clipped page so that it also has the CellElementCaseGetter type that cell-by-cell
 * exporters expect. The wrapper keeps no state of its own: every method forwards to the wrapped
 * page. Reads therefore show the page as it is now, and the setters and deriveResolution change
 * that page for everyone else holding it. ExporterUtils.support creates the wrapper for
 * ClippedECPage pages that are not already a CellElementCaseGetter.
 */
package com.fr.io.core;

import com.fr.base.DynamicNumberList;
import com.fr.base.DynamicPixList;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PagePainterProvider;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;

import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * A clipped page of cells seen as a case of cells (cells, row heights, column widths and floating
 * elements), for the exporters that write a page cell by cell.
 */
public class ClippedPageCellGetter implements ClippedPageProvider, CellElementCaseGetter {

    /**
     * Used without null checks, so a wrapper built with null fails on its first call rather than
     * at construction.
     */
    private ClippedPageProvider page;

    public ClippedPageCellGetter(ClippedPageProvider page) {
        this.page = page;
    }

    /**
     * @return the page itself
     */
    public ClippedPageProvider getPage() {
        // Gives back the unwrapped page rather than this wrapper.
        return page;
    }

    public int[] getXY() {
        return page.getXY();
    }

    public int getColumnCount() {
        return page.getColumnCount();
    }

    public int getRowCount() {
        return page.getRowCount();
    }

    public Iterator cellIterator() {
        return page.cellIterator();
    }

    public Iterator getRow(int rowIndex) {
        return page.getRow(rowIndex);
    }

    public Iterator floatIterator() {
        return page.floatIterator();
    }

    public FU getColumnWidth(int column) {
        return page.getColumnWidth(column);
    }

    public FU getRowHeight(int row) {
        return page.getRowHeight(row);
    }

    public DynamicNumberList getColumnWidthDynamicPixList() {
        return page.getColumnWidthDynamicPixList();
    }

    public DynamicNumberList getRowHeightDynamicPixList() {
        return page.getRowHeightDynamicPixList();
    }

    /**
     * Writes through to the wrapped page; the wrapper keeps no copy.
     */
    public void setColumnWidthDynamicPixList(DynamicPixList dp) {
        page.setColumnWidthDynamicPixList(dp);
    }

    public void setRowHeightDynamicPixList(DynamicPixList dp) {
        page.setRowHeightDynamicPixList(dp);
    }

    public int[] getMinColWidths() {
        return page.getMinColWidths();
    }

    public void paintPage(PagePainterProvider painter, Graphics2D g2d, int resolution) {
        page.paintPage(painter, g2d, resolution);
    }

    /**
     * Forwarded like every other call, so the wrapped page itself is changed.
     */
    public void deriveResolution(int resolution) {
        page.deriveResolution(resolution);
    }

    public UNIT getActualWidth() {
        return page.getActualWidth();
    }

    public UNIT getActualHeight() {
        return page.getActualHeight();
    }

    public int getContentWidth() {
        return page.getContentWidth();
    }

    public int getContentHeight() {
        return page.getContentHeight();
    }

    public void writeXML(XMLPrintWriter writer) {
        page.writeXML(writer);
    }
}
