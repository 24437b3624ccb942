/*
 * Holds the colour and the alpha used to draw one series shape, starting as grey with a default
 * AttrAlpha. equals compares both attributes, and clone copies both so the copy can be changed
 * without touching the original.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;

import java.awt.Color;
import java.io.Serializable;

/**
 * 图形(3D块, 气泡等)绘制时使用的颜色和透明度.
 */
public class ColorInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = -2317433617870937651L;

    private AttrColor seriesAttrColor = new AttrColor(Color.GRAY);
    private AttrAlpha seriesAttrAlpha = new AttrAlpha();

    public ColorInfo() {
    }

    public AttrColor getSeriesAttrColor() {
        return seriesAttrColor;
    }

    public void setSeriesAttrColor(AttrColor seriesAttrColor) {
        this.seriesAttrColor = seriesAttrColor;
    }

    public AttrAlpha getSeriesAttrAlpha() {
        return seriesAttrAlpha;
    }

    public void setSeriesAttrAlpha(AttrAlpha seriesAttrAlpha) {
        this.seriesAttrAlpha = seriesAttrAlpha;
    }

    public boolean equals(Object ob) {
        return ob instanceof ColorInfo && ComparatorUtils.equals(((ColorInfo) ob).seriesAttrColor, seriesAttrColor)
                && ComparatorUtils.equals(((ColorInfo) ob).seriesAttrAlpha, seriesAttrAlpha);
    }

    public Object clone() throws CloneNotSupportedException {
        ColorInfo cloned = (ColorInfo) super.clone();
        // Both fields are cloned directly, so they must be non-null whenever a ColorInfo is
        // cloned.
        cloned.seriesAttrColor = (AttrColor) seriesAttrColor.clone();
        cloned.seriesAttrAlpha = (AttrAlpha) seriesAttrAlpha.clone();
        return cloned;
    }
}
