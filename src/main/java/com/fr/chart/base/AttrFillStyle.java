/*
 * Holds an ordered list of colours that series pick from in turn, plus an int fill style. Colours
 * are added one by one and read back by index with wrap-around. They are serialised as repeated
 * FillColor children of an AttrFillStyle element in XML and as a CSS colour array in JSON.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * 系列的配色方案: 依次使用的一组颜色, 以及填充方式(纯色/渐变).
 */
public class AttrFillStyle implements DataSeriesCondition {
    private static final long serialVersionUID = -8001524357373547870L;
    public static final String XML_TAG = "AttrFillStyle";

    /**
     * Fill style code. 0 is both the default and the value a missing attribute reads as.
     */
    private int fillStyleType = 0;
    /**
     * Raw list that holds only Color objects. getColorIndex and writeXML cast every element, so
     * any other type would fail there.
     */
    private List colorList = new ArrayList();

    public AttrFillStyle() {
    }

    public int getFillStyleType() {
        return fillStyleType;
    }

    public void setFillStyleType(int fillStyleType) {
        this.fillStyleType = fillStyleType;
    }

    public void addFillColor(Color color) {
        colorList.add(color);
    }

    public int getColorSize() {
        return colorList.size();
    }

    /**
     * 第index个系列使用的颜色, 超出配色个数时循环使用.
     */
    public Color getColorIndex(int index) {
        // Returns null when no colours exist, and otherwise wraps around. For example, with three
        // colours index 4 gives 4 % 3 = 1, the second colour. Index -1 also gives the second
        // colour, because its absolute value is taken.
        if (colorList.isEmpty()) {
            return null;
        }
        return (Color) colorList.get(Math.abs(index) % colorList.size());
    }

    public void clearColors() {
        colorList.clear();
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isCharacters()) {
            return;
        }
        String tagName = reader.getTagName();
        if (XML_TAG.equals(tagName)) {
            fillStyleType = reader.getAttrAsInt("fillStyleType", 0);
            // Colours read here are appended, so reading into an object that already has colours
            // keeps the old ones in front.
            if (reader.isChildNode()) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            readColor(reader);
                        }
                    }
                });
            }
        } else if (reader.isChildNode()) {
            readColor(reader);
        }
    }

    private void readColor(XMLableReader reader) {
        if ("FillColor".equals(reader.getTagName())) {
            Color color = reader.getAttrAsColor("color", null);
            // A FillColor without a color attribute is skipped rather than stored as null. This
            // keeps getColorIndex from returning null for a non-empty list.
            if (color != null) {
                colorList.add(color);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG).attr("fillStyleType", fillStyleType);
        for (int i = 0; i < colorList.size(); i++) {
            writer.startTAG("FillColor").attr("color", ((Color) colorList.get(i)).getRGB()).end();
        }
        writer.end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("fillStyleType", fillStyleType);
        JSONArray colors = new JSONArray();
        for (int i = 0; i < colorList.size(); i++) {
            colors.put(StableUtils.javaColorToCSSColor((Color) colorList.get(i)));
        }
        jo.put("colorList", colors);
        return jo;
    }

    public boolean equals(Object ob) {
        return ob instanceof AttrFillStyle && ((AttrFillStyle) ob).fillStyleType == fillStyleType
                && ComparatorUtils.equals(((AttrFillStyle) ob).colorList, colorList);
    }

    public Object clone() throws CloneNotSupportedException {
        AttrFillStyle cloned = (AttrFillStyle) super.clone();
        // A new list is built, so adding or clearing colours on the clone leaves the original
        // alone. The Color elements themselves are immutable and are shared.
        cloned.colorList = new ArrayList(colorList);
        return cloned;
    }
}
