/*
 * Holds map chart data as a map from area key to its value object, filled by addMapData and read
 * back by key or by iterating the keys. The inherited discard, huge-data and present hooks do
 * nothing, so stored values are used as given.
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.MapData;
import com.fr.base.present.Present;
import com.fr.script.Calculator;

import java.util.HashMap;
import java.util.Iterator;

public class MapChartData extends TopChartData implements MapData{
	// 封装的data
	private HashMap dataLayers = new HashMap();
	
	private boolean hasLayerTo = false;
	
	// 地图图表专用
	public void addMapData(Object area, Object areaValue) {
		dataLayers.put(area, areaValue);
	}
	public Object getMapData(Object key) {
		// A missing key yields a new empty MapAreaValue that is not stored, so the map is not
		// changed.
		if(dataLayers.containsKey(key)) {
			return dataLayers.get(key);
		}
		return new MapAreaValue();
	}
	// 地图图表专用
	public Iterator iterator(){
		// Iteration follows HashMap order, not insertion order.
		return dataLayers.keySet().iterator();
	}
	
	public void clearAllMap() {
		dataLayers.clear();
	}
	
	
	@Override
	public void dealDiscard(int topCate, int topSeries,
			boolean isDiscardOtherCate, boolean isDiscardOtherSeries,
			boolean isDiscardNullCate, boolean isDiscardNullSeries) {
		

	}

	@Override
	public void dealHugeData() {
		

	}

	@Override
	public void dealPresent(Present categoryPresent, Present seriesPresent,
			Calculator calculator) {
		

	}

	public int getCategoryLabelCount() {
		
		// Each area key counts as one category.
		return dataLayers.size();
	}

	public Object getCategoryOriginalLabel(int categoryIndex) {
		return "";
	}
	public boolean isHasLayerTo() {
		return hasLayerTo;
	}
	public void setHasLayerTo(boolean hasLayerTo) {
		this.hasLayerTo = hasLayerTo;
	}
}
