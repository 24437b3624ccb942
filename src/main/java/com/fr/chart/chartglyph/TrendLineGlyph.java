/*
 * Draws a precomputed trend-line path in a LineStyleInfo style and writes it out as JSON. Nothing
 * is fitted here: the path arrives through the constructor. The no-argument constructor leaves the
 * path, the style and the name null, and draw then paints nothing.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.LineStyleInfo;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 系列的趋势线: 拟合得到的路径, 按趋势线的线型画出.
 */
public class TrendLineGlyph extends SpecialGlyph {
    private static final long serialVersionUID = 4302356829633426722L;

    private GeneralPath path;
    private LineStyleInfo lineStyleInfo;
    private String trendLineName;

    public TrendLineGlyph() {
    }

    public TrendLineGlyph(GeneralPath path, LineStyleInfo lineStyleInfo, String trendLineName) {
        this.path = path;
        this.lineStyleInfo = lineStyleInfo;
        this.trendLineName = trendLineName;
    }

    public GeneralPath getPath() {
        return path;
    }

    public String getTrendLineName() {
        return trendLineName;
    }

    public void draw(Graphics g, int resolution) {
        // Both the path and the style are needed; if either is missing the glyph stays invisible
        // rather than failing.
        if (path != null && lineStyleInfo != null) {
            lineStyleInfo.paint(g, path);
        }
    }

    public Shape getShape() {
        // The glyph's own path object is returned, so changing it changes what draw paints.
        return path;
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("path", ChartBaseUtils.generalPath2JS(path));
        js.put("trendLineName", trendLineName);
        if (lineStyleInfo != null) {
            js.put("lineStyleInfo", lineStyleInfo.toJSONObject(repo));
        }
        return js;
    }

    /**
     * Only the name and the line style are compared; the path is not.
     */
    public boolean equals(Object ob) {
        return ob instanceof TrendLineGlyph && ComparatorUtils.equals(((TrendLineGlyph) ob).trendLineName, trendLineName)
                && ComparatorUtils.equals(((TrendLineGlyph) ob).lineStyleInfo, lineStyleInfo);
    }
}
