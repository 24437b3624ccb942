/*
 * Stores the name of the marker drawn on each data point as a string. The name round-trips through
 * the markerType attribute of an AttrMarkerType element and a matching JSON key.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据点标记类型, 取值为 Marker 中的类型名(如 "RoundMarker", "NullMarker").
 */
public class AttrMarkerType implements DataSeriesCondition {
    private static final long serialVersionUID = 1840307262932127380L;
    public static final String XML_TAG = "AttrMarkerType";

    /**
     * NullMarker is both the field default and the fallback for a missing attribute. The setter
     * accepts any string, including null.
     */
    private String markerType = "NullMarker";

    public AttrMarkerType() {
    }

    public AttrMarkerType(String markerType) {
        this.markerType = markerType;
    }

    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isCharacters() && XML_TAG.equals(reader.getTagName())) {
            markerType = reader.getAttrAsString("markerType", "NullMarker");
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("markerType", markerType).end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("markerType", markerType);
        return jo;
    }

    public boolean equals(Object ob) {
        // ComparatorUtils is used because setMarkerType may have stored null.
        return ob instanceof AttrMarkerType && ComparatorUtils.equals(((AttrMarkerType) ob).markerType, markerType);
    }

    public Object clone() throws CloneNotSupportedException {
        // Strings are immutable, so the shallow copy shares nothing that can change.
        return super.clone();
    }
}
