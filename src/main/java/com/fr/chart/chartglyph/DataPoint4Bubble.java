/*
 * Extends the scatter point with a bubble size. The size is added to the JSON that DataPoint4XY
 * builds, and equals compares it after the inherited x and value checks.
 */
package com.fr.chart.chartglyph;

import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 气泡图的数据点: x, y(值)和气泡大小.
 */
public class DataPoint4Bubble extends DataPoint4XY {
    private static final long serialVersionUID = 6573470302359413563L;

    private double sizeValue;

    public double getSizeValue() {
        return sizeValue;
    }

    public void setSizeValue(double sizeValue) {
        this.sizeValue = sizeValue;
    }

    public String getType() {
        return "DataPoint4Bubble";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("sizeValue", sizeValue);
        return js;
    }

    public boolean equals(Object ob) {
        // Exact double comparison: a NaN size never compares equal, and 0.0 equals -0.0.
        return ob instanceof DataPoint4Bubble && super.equals(ob) && ((DataPoint4Bubble) ob).sizeValue == sizeValue;
    }
}
