/*
 * Sets how a sheet prints: centring on the page, one margin at a time chosen by a short code, and
 * column and row page breaks.
 */
package com.fr.io.exporter.POIWrapper;

/**
 * The print settings of a sheet.
 */
public interface POISheetAction {

    public void setHorizontallyCenter(boolean isHorizontalCenterOnPage);

    public void setVerticallyCenter(boolean isVerticalCenterOnPage);

    public void setMargin(short margin, double size);

    public void setColumnBreak(short column);

    public void setRowBreak(int row);
}
