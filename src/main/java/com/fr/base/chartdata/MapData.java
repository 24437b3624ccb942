/*
 * Map data as area-to-value pairs that are added, looked up by key, iterated and cleared, plus a
 * hasLayerTo flag with a setter and a getter.
 */
package com.fr.base.chartdata;

import java.util.Iterator;

/**
 * Map chart data: area name to area value.
 */
public interface MapData extends ChartData {

    public void addMapData(Object area, Object areaValue);

    public Object getMapData(Object key);

    public Iterator iterator();

    public void clearAllMap();

    public boolean isHasLayerTo();

    public void setHasLayerTo(boolean hasLayerTo);
}
