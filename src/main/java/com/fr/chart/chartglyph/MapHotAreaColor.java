/*
 * Maps a number to a colour through a list of value ranges, each with its own colour, and falls
 * back to a default colour when no range holds the value. Three parallel lists keep each range's
 * lower bound, upper bound and colour at the same index. addAreaColor, clearAreaColors and readXML
 * are the only code that changes them, so they always stay the same length. getColorWithValue
 * scans the ranges in insertion order. toJSONObject and writeXML export the same data, one entry
 * per range.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图区域按值着色: 若干个值区间[from, to)各对应一种颜色, 不在任何区间的值使用默认色.
 */
public class MapHotAreaColor implements XMLable {
    private static final long serialVersionUID = 4637434391637806787L;
    public static final String XML_TAG = "MapHotAreaColor";

    /**
     * Returned by getColorWithValue when no range matches, and only exported when non-null.
     */
    private Color defaultColor = new Color(180, 210, 240);
    /**
     * fromList, toList and colorList are parallel: index i in each describes the same range, and
     * getAreaCount uses colorList's size for all three.
     */
    private List fromList = new ArrayList();
    private List toList = new ArrayList();
    private List colorList = new ArrayList();

    public void setDefaultColor(Color defaultColor) {
        this.defaultColor = defaultColor;
    }

    public Color getDefaultColor() {
        return defaultColor;
    }

    /**
     * Nothing checks that from is below to, and overlapping or duplicate ranges are allowed. A
     * range with from >= to can never match in getColorWithValue.
     */
    public void addAreaColor(double from, double to, Color color) {
        fromList.add(new Double(from));
        toList.add(new Double(to));
        colorList.add(color);
    }

    public int getAreaCount() {
        return colorList.size();
    }

    public double getAreaFrom(int index) {
        return ((Double) fromList.get(index)).doubleValue();
    }

    public double getAreaTo(int index) {
        return ((Double) toList.get(index)).doubleValue();
    }

    public Color getAreaColor(int index) {
        return (Color) colorList.get(index);
    }

    public void clearAreaColors() {
        fromList.clear();
        toList.clear();
        colorList.clear();
    }

    /**
     * 值所在的第一个区间的颜色, 没有则为默认色.
     */
    public Color getColorWithValue(double value) {
        // Ranges are tried in the order they were added, so the first match wins. With [0,10) red
        // and [5,20) blue, value 7 gives red even though both ranges hold it.
        for (int i = 0; i < colorList.size(); i++) {
            double from = ((Double) fromList.get(i)).doubleValue();
            double to = ((Double) toList.get(i)).doubleValue();
            // The lower bound is inclusive and the upper bound is exclusive. With [0,10) red,
            // value 10 falls through to the next range or to the default colour.
            if (value >= from && value < to) {
                return (Color) colorList.get(i);
            }
        }
        return defaultColor;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = new JSONObject();
        if (defaultColor != null) {
            jo.put("defaultColor", StableUtils.javaColorToCSSColor(defaultColor));
        }
        JSONArray ja = new JSONArray();
        for (int i = 0; i < colorList.size(); i++) {
            JSONObject area = new JSONObject();
            area.put("from", fromList.get(i));
            area.put("to", toList.get(i));
            area.put("color", StableUtils.javaColorToCSSColor((Color) colorList.get(i)));
            ja.put(area);
        }
        jo.put("areas", ja);
        return jo;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isCharacters()) {
            return;
        }
        // Handles two entry points. When the reader is on the outer tag, it reads the default
        // colour and walks the children itself. When it is fed a child node directly, that node is
        // treated as an Area.
        if (XML_TAG.equals(reader.getTagName())) {
            defaultColor = reader.getAttrAsColor("defaultColor", defaultColor);
            if (reader.isChildNode()) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            readArea(reader);
                        }
                    }
                });
            }
        } else if (reader.isChildNode()) {
            readArea(reader);
        }
    }

    private void readArea(XMLableReader reader) {
        if ("Area".equals(reader.getTagName())) {
            // A missing bound reads as 0, so an Area with no attributes becomes [0,0), which never
            // matches. A missing colour becomes gray.
            addAreaColor(reader.getAttrAsDouble("from", 0), reader.getAttrAsDouble("to", 0),
                    reader.getAttrAsColor("color", Color.GRAY));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (defaultColor != null) {
            // Colours are stored as packed RGB ints, the same form getAttrAsColor reads back.
            writer.attr("defaultColor", defaultColor.getRGB());
        }
        for (int i = 0; i < colorList.size(); i++) {
            writer.startTAG("Area").attr("from", ((Double) fromList.get(i)).doubleValue())
                    .attr("to", ((Double) toList.get(i)).doubleValue())
                    .attr("color", ((Color) colorList.get(i)).getRGB()).end();
        }
        writer.end();
    }

    public boolean equals(Object ob) {
        return ob instanceof MapHotAreaColor && ComparatorUtils.equals(((MapHotAreaColor) ob).defaultColor, defaultColor)
                && ComparatorUtils.equals(((MapHotAreaColor) ob).fromList, fromList)
                && ComparatorUtils.equals(((MapHotAreaColor) ob).toList, toList)
                && ComparatorUtils.equals(((MapHotAreaColor) ob).colorList, colorList);
    }

    public Object clone() throws CloneNotSupportedException {
        MapHotAreaColor cloned = (MapHotAreaColor) super.clone();
        // New lists are made so that adding ranges to the copy leaves the original unchanged.
        // Color objects are immutable and can be shared.
        cloned.fromList = new ArrayList(fromList);
        cloned.toList = new ArrayList(toList);
        cloned.colorList = new ArrayList(colorList);
        return cloned;
    }
}
