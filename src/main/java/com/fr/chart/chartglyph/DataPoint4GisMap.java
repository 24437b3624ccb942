/*
 * Carries a map location's address name and its MapAreaValue on top of a base data point.
 * toJSONObject always adds the address name but adds the area value only when present, so a point
 * without values yields no areaValue key. equals compares the address name with the null-tolerant
 * ComparatorUtils and ignores areaValue.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.chartdata.MapAreaValue;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GIS地图的数据点: 分类名是地名或"经度,纬度", 另有地址名和该地点的各项值.
 */
public class DataPoint4GisMap extends DataPoint {
    private static final long serialVersionUID = 2519104917452436127L;

    private String addressName;
    private MapAreaValue areaValue;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public MapAreaValue getAreaValue() {
        return areaValue;
    }

    public void setAreaValue(MapAreaValue areaValue) {
        this.areaValue = areaValue;
    }

    public String getType() {
        return "DataPoint4GisMap";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("addressName", addressName);
        // This is skipped when null, so consumers must treat a missing areaValue key as no values.
        if (areaValue != null) {
            js.put("areaValue", areaValue.toJSONObject());
        }
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof DataPoint4GisMap && super.equals(ob)
                && ComparatorUtils.equals(((DataPoint4GisMap) ob).addressName, addressName);
    }
}
