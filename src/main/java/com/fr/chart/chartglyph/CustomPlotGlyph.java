/*
 * Composes up to four category plots into one combined chart. Layout hands each non-null sub plot
 * this plot's bounds and the same x, y and second axis objects, then lays that sub plot out.
 * Drawing asks each sub plot to draw its series in a fixed order. layoutDataSeriesGlyph must run
 * before drawSeries, because bounds and axes reach the sub plots only during layout. JSON export,
 * equality and cloning also cover each sub plot that is set.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics2D;

/**
 * 组合图: 柱形, 堆积柱形, 折线, 堆积面积四种子绘图区共用本绘图区的区域和坐标轴, 叠在一起画出.
 */
public class CustomPlotGlyph extends CategoryPlotGlyph {
    private static final long serialVersionUID = 8126744426624359779L;

    private Bar2DPlotGlyph bar2DPlotGlyph;
    private Bar2DPlotGlyph bar2DPlotGlyphStack;
    private LinePlotGlyph linePlotGlyph;
    private AreaPlotGlyph areaPlotGlyphStack;

    public void setBar2DPlotGlyph(Bar2DPlotGlyph bar2DPlotGlyph) {
        this.bar2DPlotGlyph = bar2DPlotGlyph;
    }

    public Bar2DPlotGlyph getBar2DPlotGlyph() {
        return bar2DPlotGlyph;
    }

    public void setBar2DPlotGlyphStack(Bar2DPlotGlyph bar2DPlotGlyphStack) {
        this.bar2DPlotGlyphStack = bar2DPlotGlyphStack;
    }

    public Bar2DPlotGlyph getBar2DPlotGlyphStack() {
        return bar2DPlotGlyphStack;
    }

    public void setLinePlotGlyph(LinePlotGlyph linePlotGlyph) {
        this.linePlotGlyph = linePlotGlyph;
    }

    public LinePlotGlyph getLinePlotGlyph() {
        return linePlotGlyph;
    }

    public void setAreaPlotGlyphStack(AreaPlotGlyph areaPlotGlyphStack) {
        this.areaPlotGlyphStack = areaPlotGlyphStack;
    }

    public AreaPlotGlyph getAreaPlotGlyphStack() {
        return areaPlotGlyphStack;
    }

    /**
     * 按画的顺序: 面积在最下面, 然后柱形, 折线在最上面.
     */
    private CategoryPlotGlyph[] getSubGlyphs() {
        // Array order is paint order: the stacked area is drawn first and so ends up underneath,
        // with lines on top. Nulls are kept in the array and skipped by the callers.
        return new CategoryPlotGlyph[]{areaPlotGlyphStack, bar2DPlotGlyph, bar2DPlotGlyphStack, linePlotGlyph};
    }

    /**
     * 子绘图区使用本绘图区的区域和坐标轴.
     */
    private void shareBoundsAndAxis(CategoryPlotGlyph sub) {
        // The axes are passed as the same objects, not copies, so all sub plots measure against
        // one scale.
        sub.setBounds(getBounds());
        sub.setxAxisGlyph(getxAxisGlyph());
        sub.setyAxisGlyph(getyAxisGlyph());
        sub.setSecondAxisGlyph(getSecondAxisGlyph());
    }

    /**
     * Replaces the inherited layout of this plot's own series; only the sub plots are laid out.
     */
    public void layoutDataSeriesGlyph(int resolution) {
        CategoryPlotGlyph[] subs = getSubGlyphs();
        for (int i = 0; i < subs.length; i++) {
            if (subs[i] != null) {
                shareBoundsAndAxis(subs[i]);
                subs[i].layoutDataSeriesGlyph(resolution);
            }
        }
    }

    protected void drawSeries(Graphics2D g2d, int resolution) {
        CategoryPlotGlyph[] subs = getSubGlyphs();
        for (int i = 0; i < subs.length; i++) {
            if (subs[i] != null) {
                // Sub plots draw into the same Graphics2D in getSubGlyphs order; a sub plot that
                // was never laid out keeps whatever bounds and axes it had before.
                subs[i].drawSeries(g2d, resolution);
            }
        }
    }

    public String getPlotGlyphType() {
        return "CustomPlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        // Sub plots that are not set are left out of the JSON rather than written as null.
        if (bar2DPlotGlyph != null) {
            js.put("bar2DPlotGlyph", bar2DPlotGlyph.toJSONObject(repo));
        }
        if (bar2DPlotGlyphStack != null) {
            js.put("bar2DPlotGlyphStack", bar2DPlotGlyphStack.toJSONObject(repo));
        }
        if (linePlotGlyph != null) {
            js.put("linePlotGlyph", linePlotGlyph.toJSONObject(repo));
        }
        if (areaPlotGlyphStack != null) {
            js.put("areaPlotGlyphStack", areaPlotGlyphStack.toJSONObject(repo));
        }
        return js;
    }

    public boolean equals(Object ob) {
        if (!(ob instanceof CustomPlotGlyph) || !super.equals(ob)) {
            return false;
        }
        CustomPlotGlyph other = (CustomPlotGlyph) ob;
        return ComparatorUtils.equals(other.bar2DPlotGlyph, bar2DPlotGlyph)
                && ComparatorUtils.equals(other.bar2DPlotGlyphStack, bar2DPlotGlyphStack)
                && ComparatorUtils.equals(other.linePlotGlyph, linePlotGlyph)
                && ComparatorUtils.equals(other.areaPlotGlyphStack, areaPlotGlyphStack);
    }

    public Object clone() throws CloneNotSupportedException {
        CustomPlotGlyph cloned = (CustomPlotGlyph) super.clone();
        // Each sub plot is cloned because layout calls setBounds on the sub plot. Shared sub plots
        // would let laying out the copy move the original's.
        if (bar2DPlotGlyph != null) {
            cloned.bar2DPlotGlyph = (Bar2DPlotGlyph) bar2DPlotGlyph.clone();
        }
        if (bar2DPlotGlyphStack != null) {
            cloned.bar2DPlotGlyphStack = (Bar2DPlotGlyph) bar2DPlotGlyphStack.clone();
        }
        if (linePlotGlyph != null) {
            cloned.linePlotGlyph = (LinePlotGlyph) linePlotGlyph.clone();
        }
        if (areaPlotGlyphStack != null) {
            cloned.areaPlotGlyphStack = (AreaPlotGlyph) areaPlotGlyphStack.clone();
        }
        return cloned;
    }
}
