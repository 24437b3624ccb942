/*
 * GIS map data: addGisMapData stores two address-keyed HashMaps, one for names and one for titled
 * values, plus the isAddress and isLngFirst flags.
 */
package com.fr.base.chartdata;

import java.util.HashMap;

/**
 * GIS map data: address to display name and address to area value.
 */
public interface GisMapData extends ChartData {

    public void addGisMapData(HashMap addressName, HashMap addressTittleValue, boolean isAddress, boolean isLngFirst);

    public HashMap getAddressTittleValue();

    public HashMap getAddressName();

    public boolean isAddress();

    public boolean isLngFirst();
}
