/*
 * Places a picture, given by its index in the workbook, at an anchor on a sheet's drawing.
 */
package com.fr.io.exporter.POIWrapper;

/**
 * The drawing of a sheet, where pictures are placed.
 */
public interface POIPatriarchAction {

    public void createPicture(POIClientAnchorAction client, int picIndex);
}
