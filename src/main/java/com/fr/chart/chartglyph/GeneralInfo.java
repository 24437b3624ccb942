/*
 * Holds the appearance settings shared by chart parts (background, border style, color and
 * rounding, and alpha) in three attribute objects, and reads and writes them as XML under the GI
 * tag. The getters and setters forward to those objects. install copies the values onto a
 * GeneralGlyph so the drawn part uses them. clone copies all three attributes, and equals compares
 * them.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.AttrBorder;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 图表组成部分(图例, 数据表等)共有的外观属性: 背景, 边框, 透明度.
 */
public abstract class GeneralInfo implements XMLable {
    private static final long serialVersionUID = -4286367325566624338L;
    public static final String XML_TAG = "GI";

    /**
     * Each attribute starts as a default object, so getters work before any XML is read.
     */
    private AttrBackground attrBackground = new AttrBackground();
    private AttrBorder attrBorder = new AttrBorder();
    private AttrAlpha attrAlpha = new AttrAlpha();

    public void setBackground(Background background) {
        attrBackground.setSeriesBackground(background);
    }

    public Background getBackground() {
        return attrBackground.getSeriesBackground();
    }

    public void setBorderStyle(int borderStyle) {
        attrBorder.setBorderStyle(borderStyle);
    }

    public int getBorderStyle() {
        return attrBorder.getBorderStyle();
    }

    public void setBorderColor(Color borderColor) {
        attrBorder.setBorderColor(borderColor);
    }

    public Color getBorderColor() {
        return attrBorder.getBorderColor();
    }

    public void setRoundBorder(boolean isRoundBorder) {
        attrBorder.setRoundBorder(isRoundBorder);
    }

    public boolean isRoundBorder() {
        return attrBorder.isRoundBorder();
    }

    public void setAlpha(float alpha) {
        attrAlpha.setAlpha(alpha);
    }

    public float getAlpha() {
        return attrAlpha.getAlpha();
    }

    public void readXML(XMLableReader reader) {
        // Only a GI child node is handled; its children are dispatched by tag, and unknown tags
        // are skipped.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (!reader.isChildNode()) {
                        return;
                    }
                    String tagName = reader.getTagName();
                    if (AttrBackground.XML_TAG.equals(tagName)) {
                        // Each known tag replaces the whole attribute object with a newly read
                        // one, so a GI element without that tag keeps the current value.
                        attrBackground = (AttrBackground) reader.readXMLObject(new AttrBackground());
                    } else if (AttrBorder.XML_TAG.equals(tagName)) {
                        attrBorder = (AttrBorder) reader.readXMLObject(new AttrBorder());
                    } else if (AttrAlpha.XML_TAG.equals(tagName)) {
                        attrAlpha = (AttrAlpha) reader.readXMLObject(new AttrAlpha());
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // All three attributes are always written inside GI, so reading the output back restores
        // each of them.
        writer.startTAG(XML_TAG);
        attrBackground.writeXML(writer);
        attrBorder.writeXML(writer);
        attrAlpha.writeXML(writer);
        writer.end();
    }

    /**
     * 把背景, 边框, 透明度设置到图形上.
     */
    public void install(GeneralGlyph glyph) {
        // Values are copied at this moment; later setter calls on this info reach the glyph only
        // when install runs again.
        glyph.setBackground(getBackground());
        glyph.setBorderStyle(getBorderStyle());
        glyph.setBorderColor(getBorderColor());
        glyph.setAlpha(getAlpha());
        // Only RectangleGlyph takes rounded corners, so the round-border flag is applied only
        // there.
        if (glyph instanceof RectangleGlyph) {
            ((RectangleGlyph) glyph).setRoundBorder(isRoundBorder());
        }
    }

    public boolean equals(Object ob) {
        return ob instanceof GeneralInfo && ComparatorUtils.equals(((GeneralInfo) ob).attrBackground, attrBackground)
                && ComparatorUtils.equals(((GeneralInfo) ob).attrBorder, attrBorder)
                && ComparatorUtils.equals(((GeneralInfo) ob).attrAlpha, attrAlpha);
    }

    public Object clone() throws CloneNotSupportedException {
        GeneralInfo cloned = (GeneralInfo) super.clone();
        cloned.attrBackground = (AttrBackground) attrBackground.clone();
        cloned.attrBorder = (AttrBorder) attrBorder.clone();
        cloned.attrAlpha = (AttrAlpha) attrAlpha.clone();
        return cloned;
    }
}
