/*
 * Wraps one Background fill for a series and moves it between XML, JSON and copies. Writing always
 * nests the background under an AttrBackground element. Reading accepts either that wrapper or a
 * bare Background child, so both layouts load into the same field. clone copies the background
 * too, so edits to a clone's fill do not reach the original.
 */
package com.fr.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系列背景(填充)属性.
 */
public class AttrBackground implements DataSeriesCondition {
    private static final long serialVersionUID = -3512290262196000367L;
    public static final String XML_TAG = "AttrBackground";

    /**
     * May be null. toJSONObject then emits an empty object, and clone skips the copy.
     */
    private Background seriesBackground;

    public AttrBackground() {
    }

    public AttrBackground(Background seriesBackground) {
        this.seriesBackground = seriesBackground;
    }

    public Background getSeriesBackground() {
        return seriesBackground;
    }

    public void setSeriesBackground(Background seriesBackground) {
        this.seriesBackground = seriesBackground;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        // Calls for which isChildNode is false are ignored, so a read that never reaches a child
        // leaves the previous background in place.
        if (!reader.isChildNode()) {
            return;
        }
        // When the reader is on the wrapper, the anonymous reader walks its children and keeps the
        // Background one. Otherwise the current node is itself taken as the Background.
        if (XML_TAG.equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Background".equals(reader.getTagName())) {
                        seriesBackground = BaseXMLUtils.readBackground(reader);
                    }
                }
            });
        } else if ("Background".equals(reader.getTagName())) {
            seriesBackground = BaseXMLUtils.readBackground(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        BaseXMLUtils.writeBackground(writer, seriesBackground);
        writer.end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        if (seriesBackground != null) {
            jo.put("seriesBackground", seriesBackground.toJSONObject());
        }
        return jo;
    }

    public boolean equals(Object ob) {
        return ob instanceof AttrBackground
                && ComparatorUtils.equals(((AttrBackground) ob).seriesBackground, seriesBackground);
    }

    public Object clone() throws CloneNotSupportedException {
        AttrBackground cloned = (AttrBackground) super.clone();
        if (seriesBackground != null) {
            cloned.seriesBackground = (Background) seriesBackground.clone();
        }
        return cloned;
    }
}
