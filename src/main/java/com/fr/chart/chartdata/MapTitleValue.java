/*
 * A serializable pair of a title and a number, which toJSONObject turns into a JSON object with
 * keys "title" and "value".
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.BaseMapTitleValue;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One titled value of a map area, e.g. "sales" = 12.5.
 */
public class MapTitleValue implements BaseMapTitleValue, Serializable {

    private static final long serialVersionUID = -3401950364537520214L;
    private String title;
    private double value;

    public MapTitleValue() {
    }

    public MapTitleValue(String title, double value) {
        this.title = title;
        this.value = value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject js = new JSONObject();
        // org.json's put removes a key given a null value, so a null title leaves "title" out of
        // the JSON.
        js.put("title", title);
        // org.json rejects NaN and infinite doubles here with a JSONException.
        js.put("value", value);
        return js;
    }
}
