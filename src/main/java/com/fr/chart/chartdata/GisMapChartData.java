/*
 * Holds the computed data for a GIS map chart. It keeps a map from address text to area value, a
 * map from address to display name, and two flags: whether addresses are read as place names, and
 * whether longitude comes first. The definition classes fill all of it in one call to
 * addGisMapData, and the getters hand the maps to the chart. The inherited discard, huge-data and
 * present hooks do nothing, so the data passes through unchanged.
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.GisMapData;
import com.fr.base.present.Present;
import com.fr.script.Calculator;

import java.util.HashMap;

public class GisMapChartData extends TopChartData implements GisMapData{
	private boolean isAddress;
	private boolean isLngFirst;
	
	private HashMap addressName = null;
	private HashMap addressTittleValue = null;

	// gis图运用专用
	public void addGisMapData(HashMap addressName, HashMap addressTittleValue,
			boolean isAddress, boolean isLngFirst) {
		// Sets all four pieces of state at once. Either map may be null; the getters turn null
		// into an empty map.
		setLnglatOrder(isLngFirst);
		setAddressType(isAddress);
		setAddressName(addressName);
		setAddressTittleValue(addressTittleValue);
	}

	// gis图运用专用
	public HashMap getAddressTittleValue() {
		// A null map yields a fresh empty HashMap that is not stored in the field, so entries put
		// into the returned map are lost; keep data by calling the setter.
		if (addressTittleValue == null) {
			return new HashMap();
		} else {
			return addressTittleValue;
		}
	}

	// gis图运用专用
	public void setAddressTittleValue(HashMap addressTittleValue) {
		this.addressTittleValue = addressTittleValue;
	}

	// gis图运用专用
	public HashMap getAddressName() {
		if (addressName == null) {
			return new HashMap();
		} else {
			return addressName;
		}
	}

	public void setAddressName(HashMap addressName) {
		this.addressName = addressName;
	}

	// gis图运用专用
	public boolean isAddress() {
		return isAddress;
	}

	// gis图运用专用
	public void setAddressType(boolean isAddress) {
		this.isAddress = isAddress;
	}

	// gis图运用专用
	public boolean isLngFirst() {
		return isLngFirst;
	}

	// gis图运用专用
	public void setLnglatOrder(boolean isLngFirst) {
		this.isLngFirst = isLngFirst;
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
		return this.addressTittleValue.size();
	}

	public Object getCategoryOriginalLabel(int categoryIndex) {
		return "";
	}

}
