/*
 * Adds an x coordinate to a base data point, whose value serves as y, and DataPoint4Bubble builds
 * on it. The x is written into the JSON under "x" and compared exactly in equals after the base
 * checks.
 */
package com.fr.chart.chartglyph;

import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 散点图的数据点: 除了值(y)外还有x值.
 */
public class DataPoint4XY extends DataPoint {
    private static final long serialVersionUID = -6030569406939520565L;

    private double x;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public String getType() {
        return "DataPoint4XY";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("x", x);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof DataPoint4XY && super.equals(ob) && ((DataPoint4XY) ob).x == x;
    }
}
