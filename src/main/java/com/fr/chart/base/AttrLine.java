/*
 * Pairs a series line style with an optional line colour and stores them as the lineStyle and
 * lineColor attributes of an AttrLine element. The XML and JSON keys drop the series prefix used
 * by the field names. Renaming the fields therefore does not change the stored form, but renaming
 * the keys would stop previously written XML from loading.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;

/**
 * 旧版本的线属性(线型+线颜色), 读入后会拆成 AttrLineStyle 和 AttrColor.
 */
public class AttrLine implements DataSeriesCondition {
    private static final long serialVersionUID = 3209931052764519245L;
    public static final String XML_TAG = "AttrLine";

    /**
     * Defaults to 1, and a missing lineStyle attribute also reads as 1, not 0.
     */
    private int seriesLineStyle = 1;
    private Color seriesLineColor;

    public AttrLine() {
    }

    public int getSeriesLineStyle() {
        return seriesLineStyle;
    }

    public void setSeriesLineStyle(int seriesLineStyle) {
        this.seriesLineStyle = seriesLineStyle;
    }

    public Color getSeriesLineColor() {
        return seriesLineColor;
    }

    public void setSeriesLineColor(Color seriesLineColor) {
        this.seriesLineColor = seriesLineColor;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isCharacters() && XML_TAG.equals(reader.getTagName())) {
            seriesLineStyle = reader.getAttrAsInt("lineStyle", 1);
            // A missing lineColor gives null, which writeXML and toJSONObject then leave out.
            seriesLineColor = reader.getAttrAsColor("lineColor", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("lineStyle", seriesLineStyle);
        if (seriesLineColor != null) {
            // The colour goes to XML as the getRGB int and to JSON as a CSS string.
            writer.attr("lineColor", seriesLineColor.getRGB());
        }
        writer.end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("lineStyle", seriesLineStyle);
        if (seriesLineColor != null) {
            jo.put("lineColor", StableUtils.javaColorToCSSColor(seriesLineColor));
        }
        return jo;
    }

    public boolean equals(Object ob) {
        // Compares the style by value and the colour through ComparatorUtils, since the colour may
        // be null.
        return ob instanceof AttrLine && ((AttrLine) ob).seriesLineStyle == seriesLineStyle
                && ComparatorUtils.equals(((AttrLine) ob).seriesLineColor, seriesLineColor);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
