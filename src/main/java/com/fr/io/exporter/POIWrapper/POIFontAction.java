package com.fr.io.exporter.POIWrapper;

/**
 * A font of a workbook.
 */
public interface POIFontAction {

    /**
     * @return the POI font itself
     */
    public Object getFont();
}
