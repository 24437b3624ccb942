/*
 * Sets the left, centre and right texts of a sheet header or footer independently.
 */
package com.fr.io.exporter.POIWrapper;

/**
 * The three parts of a sheet header or footer.
 */
public interface POIHeaderFooterAction {

    public void setLeft(String left);

    public void setCenter(String center);

    public void setRight(String right);
}
