/*
 * Records the value axis a series is drawn against as a string. The string is stored in the
 * axisPosition attribute of an AttrAxisPosition element and mirrored under the same key in JSON.
 * readXML and writeXML are inverses, so an object that is written and read back compares equal.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系列所在的坐标轴: "LEFT"(主轴) 或 "RIGHT"(次轴).
 */
public class AttrAxisPosition implements DataSeriesCondition {
    private static final long serialVersionUID = -5206393592146522934L;
    public static final String XML_TAG = "AttrAxisPosition";

    /**
     * Any string is accepted, and nothing checks it against LEFT or RIGHT. Both the field and a
     * missing XML attribute fall back to LEFT.
     */
    private String axisPosition = "LEFT";

    public AttrAxisPosition() {
    }

    public AttrAxisPosition(String axisPosition) {
        this.axisPosition = axisPosition;
    }

    public void setAxisPosition(String axisPosition) {
        this.axisPosition = axisPosition;
    }

    public String getAxisPosition() {
        return axisPosition;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isCharacters() && XML_TAG.equals(reader.getTagName())) {
            axisPosition = reader.getAttrAsString("axisPosition", "LEFT");
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("axisPosition", axisPosition).end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("axisPosition", axisPosition);
        return jo;
    }

    public boolean equals(Object ob) {
        // The comparison goes through ComparatorUtils rather than calling equals on the field,
        // because the field may be null after setAxisPosition(null).
        return ob instanceof AttrAxisPosition && ComparatorUtils.equals(((AttrAxisPosition) ob).axisPosition, axisPosition);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
