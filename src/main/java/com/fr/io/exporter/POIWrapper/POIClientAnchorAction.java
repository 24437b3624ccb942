package com.fr.io.exporter.POIWrapper;

/**
 * Where a picture sits on a sheet.
 */
public interface POIClientAnchorAction {

    /**
     * @return the POI anchor itself
     */
    public Object getClientAnchor();
}
