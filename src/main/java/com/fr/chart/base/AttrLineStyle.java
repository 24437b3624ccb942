/*
 * Holds a single int line style for a series and round-trips it through the lineStyle attribute of
 * an AttrLineStyle element and a same-named JSON key.
 */
package com.fr.chart.base;

import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系列线型属性(线型常量, 0为无线).
 */
public class AttrLineStyle implements DataSeriesCondition {
    private static final long serialVersionUID = 7360741591931212453L;
    public static final String XML_TAG = "AttrLineStyle";

    /**
     * Defaults to 1, and readXML also falls back to 1 when the attribute is missing, so a default
     * object survives a write and a read unchanged.
     */
    private int lineStyle = 1;

    public AttrLineStyle() {
    }

    public AttrLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isCharacters() && XML_TAG.equals(reader.getTagName())) {
            lineStyle = reader.getAttrAsInt("lineStyle", 1);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("lineStyle", lineStyle).end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("lineStyle", lineStyle);
        return jo;
    }

    public boolean equals(Object ob) {
        return ob instanceof AttrLineStyle && ((AttrLineStyle) ob).lineStyle == lineStyle;
    }

    public Object clone() throws CloneNotSupportedException {
        // Only an int field is held, so the shallow copy from super.clone is a full copy.
        return super.clone();
    }
}
