/*
 * Keeps one int label position and round-trips it through the position attribute of an
 * AttrPosition element and the same JSON key.
 */
package com.fr.chart.base;

import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版本的标签位置属性, 读入后并入 AttrContents.
 */
public class AttrPosition implements DataSeriesCondition {
    private static final long serialVersionUID = 5309640364211306871L;
    public static final String XML_TAG = "AttrPosition";

    /**
     * Zero is the default and the value used when the attribute is missing. No range is enforced
     * here.
     */
    private int position = 0;

    public AttrPosition() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isCharacters() && XML_TAG.equals(reader.getTagName())) {
            position = reader.getAttrAsInt("position", 0);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("position", position).end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("position", position);
        return jo;
    }

    public boolean equals(Object ob) {
        // Equality depends on the position alone, so two objects with the same int compare equal.
        return ob instanceof AttrPosition && ((AttrPosition) ob).position == position;
    }

    public Object clone() throws CloneNotSupportedException {
        // With only an int field, super.clone yields an independent copy.
        return super.clone();
    }
}
