/*
 * Lays out and draws a row of gauges side by side inside the plot area. layoutDataSeriesGlyph
 * splits the plot width evenly, giving each meter bounds relative to the plot's top-left corner.
 * draw then shifts the graphics to that corner before painting, so layout must run first with the
 * same bounds. Export, equality and cloning all go through the meter list.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 仪表盘绘图区: 每个数值一个仪表盘(Meter, 简单仪表盘为 SimpleMeter), 从左到右平分绘图区.
 */
public class MeterPlotGlyph extends PlotGlyph {
    private static final long serialVersionUID = 5046213962386207346L;

    /**
     * Meters in left-to-right drawing order.
     */
    private List meterList = new ArrayList();

    public void addMeter(Meter meter) {
        meterList.add(meter);
    }

    public int getMeterCount() {
        return meterList.size();
    }

    public Meter getMeter(int index) {
        return (Meter) meterList.get(index);
    }

    /**
     * 仪表盘的区域在绘图区坐标中.
     */
    public void layoutDataSeriesGlyph(int resolution) {
        // With bounds 300 wide and 100 high and three meters, each meter gets a 100x100 box at x =
        // 0, 100 and 200, all at y = 0.
        Rectangle2D bounds = getBounds();
        int count = meterList.size();
        // With no bounds or no meters, existing meter bounds are left unchanged.
        if (bounds == null || count == 0) {
            return;
        }
        double width = bounds.getWidth() / count;
        for (int i = 0; i < count; i++) {
            getMeter(i).setBounds(new Rectangle2D.Double(width * i, 0, width, bounds.getHeight()));
        }
    }

    public void draw(Graphics g, int resolution) {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return;
        }
        // The plot's own content is drawn first, on the untranslated graphics, so the meters paint
        // over it.
        drawInfo(g);
        // A copy is translated and then disposed, so the offset does not leak into the caller's
        // graphics.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(bounds.getX(), bounds.getY());
        for (int i = 0; i < meterList.size(); i++) {
            getMeter(i).draw(g2d, resolution);
        }
        g2d.dispose();
    }

    public String getPlotGlyphType() {
        return "MeterPlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        JSONArray meters = new JSONArray();
        for (int i = 0; i < meterList.size(); i++) {
            meters.put(getMeter(i).toJSONObject(repo));
        }
        js.put("meters", meters);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof MeterPlotGlyph && super.equals(ob)
                && ComparatorUtils.equals(((MeterPlotGlyph) ob).meterList, meterList);
    }

    public Object clone() throws CloneNotSupportedException {
        MeterPlotGlyph cloned = (MeterPlotGlyph) super.clone();
        // Each meter is cloned so the copy can be laid out and changed independently.
        cloned.meterList = new ArrayList();
        for (int i = 0; i < meterList.size(); i++) {
            cloned.meterList.add(getMeter(i).clone());
        }
        return cloned;
    }
}
