/*
 * Models a chart title as a TextGlyph with a position code and a visibility flag. The bounded
 * preferredDimension adds a fixed padding around the measured text and caps the result at the
 * space offered. draw paints nothing while the title is hidden or before bounds are assigned. Both
 * fields go into JSON and into equality.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.TextAttr;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 图表标题. 位置: 0 居中, 2 靠左, 4 靠右.
 */
public class TitleGlyph extends TextGlyph {
    private static final long serialVersionUID = 2204532287770574405L;

    private static final double PADDING = 4;

    private int position = 0;
    private boolean isVisible = true;

    public TitleGlyph() {
    }

    public TitleGlyph(String text, TextAttr textAttr) {
        super(text, textAttr);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 标题所需的大小(文字加四周空白), 不超过给定的宽高.
     */
    public Dimension2D preferredDimension(int resolution, double maxWidth, double maxHeight) {
        Dimension2D dim = preferredDimension(resolution);
        // For example, text 100.5 by 20 with limits 80 and 50 gives width min(80, 108.5) = 80 and
        // height min(50, 28) = 28.
        double width = Math.min(maxWidth, dim.getWidth() + 2 * PADDING);
        double height = Math.min(maxHeight, dim.getHeight() + 2 * PADDING);
        // java.awt.Dimension stores int sizes, and its setSize(double, double) rounds each value
        // up, so an uncapped 108.5 would become 109.
        Dimension2D result = new java.awt.Dimension();
        result.setSize(width, height);
        return result;
    }

    public void draw(java.awt.Graphics g, int resolution) {
        Rectangle2D bounds = getBounds();
        // A null bounds means the title was never given a place, so there is nowhere to draw.
        if (!isVisible || bounds == null) {
            return;
        }
        super.draw(g, resolution);
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("position", position);
        js.put("visible", isVisible);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof TitleGlyph && super.equals(ob) && ((TitleGlyph) ob).position == position
                && ((TitleGlyph) ob).isVisible == isVisible;
    }
}
