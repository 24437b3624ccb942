/*
 * Holds one float opacity for a data series and carries it through XML, JSON, equality and
 * cloning. The value round-trips as the alpha attribute of an AttrAlpha element, and
 * getConditionType returns that same tag name, which sets this condition apart from the other
 * series attributes.
 */
package com.fr.chart.base;

import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透明度属性, 0(全透明)到1(不透明).
 */
public class AttrAlpha implements DataSeriesCondition {
    private static final long serialVersionUID = 2287416322585743710L;
    public static final String XML_TAG = "AttrAlpha";

    /**
     * Defaults to fully opaque. Neither the setter nor readXML clamps the value to the 0 to 1
     * range.
     */
    private float alpha = 1.0f;

    public AttrAlpha() {
    }

    public AttrAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isCharacters() && XML_TAG.equals(reader.getTagName())) {
            alpha = reader.getAttrAsFloat("alpha", 1.0f);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("alpha", alpha).end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("alpha", alpha);
        return jo;
    }

    public boolean equals(Object ob) {
        return ob instanceof AttrAlpha && ((AttrAlpha) ob).alpha == alpha;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
