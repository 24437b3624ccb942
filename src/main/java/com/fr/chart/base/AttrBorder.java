/*
 * Describes a series outline by an int line style, a colour and a rounded-corner flag. These
 * become three attributes of an AttrBorder XML element and three keys of a JSON object. The colour
 * is the only member that may be absent, and it is then left out of both outputs.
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
 * 系列边框属性: 线型, 颜色, 是否圆角.
 */
public class AttrBorder implements DataSeriesCondition {
    private static final long serialVersionUID = -6413932390557052395L;
    public static final String XML_TAG = "AttrBorder";

    /**
     * Line style constant. 0 is the default and is also what a missing attribute reads as.
     */
    private int borderStyle = 0;
    /**
     * Starts as black, but readXML replaces it with null when the borderColor attribute is
     * missing, so a reloaded border can lose the black default.
     */
    private Color borderColor = Color.black;
    private boolean isRoundBorder = false;

    public AttrBorder() {
    }

    public AttrBorder(Color borderColor, int borderStyle, boolean isRoundBorder) {
        this.borderColor = borderColor;
        this.borderStyle = borderStyle;
        this.isRoundBorder = isRoundBorder;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isRoundBorder() {
        return isRoundBorder;
    }

    public void setRoundBorder(boolean isRoundBorder) {
        this.isRoundBorder = isRoundBorder;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (!reader.isCharacters() && XML_TAG.equals(reader.getTagName())) {
            borderStyle = reader.getAttrAsInt("borderStyle", 0);
            borderColor = reader.getAttrAsColor("borderColor", null);
            isRoundBorder = reader.getAttrAsBoolean("isRoundBorder", false);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("borderStyle", borderStyle);
        if (borderColor != null) {
            // Stored as the packed ARGB int from getRGB; for example, opaque red is written as
            // -65536.
            writer.attr("borderColor", borderColor.getRGB());
        }
        writer.attr("isRoundBorder", isRoundBorder).end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("borderStyle", borderStyle);
        if (borderColor != null) {
            // JSON carries a CSS colour string instead of the int used in XML.
            jo.put("borderColor", StableUtils.javaColorToCSSColor(borderColor));
        }
        jo.put("isRoundBorder", isRoundBorder);
        return jo;
    }

    public boolean equals(Object ob) {
        // All three fields take part. The colour goes through ComparatorUtils because it can be
        // null.
        return ob instanceof AttrBorder && ((AttrBorder) ob).borderStyle == borderStyle
                && ((AttrBorder) ob).isRoundBorder == isRoundBorder
                && ComparatorUtils.equals(((AttrBorder) ob).borderColor, borderColor);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
