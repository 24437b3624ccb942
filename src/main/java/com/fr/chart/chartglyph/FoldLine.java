/*
 * A glyph that draws one path with the stroke, shadow and glow settings held in a LineStyleInfo.
 * draw does nothing unless both the path and the style are set, and getShape returns that same
 * path. toJSONObject sends the path, converted by ChartBaseUtils, together with the style.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.LineStyleInfo;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import com.fr.chart.base.ChartBaseUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 折线: 一条路径, 按线型信息(颜色, 线型, 阴影, 外发光)画出.
 */
public class FoldLine extends SpecialGlyph {
    private static final long serialVersionUID = -1377913577001693032L;

    private GeneralPath linePath;
    private LineStyleInfo lineStyleInfo = new LineStyleInfo();

    public FoldLine() {
        this(new GeneralPath());
    }

    public FoldLine(GeneralPath linePath) {
        this.linePath = linePath;
    }

    public void setLinePath(GeneralPath linePath) {
        this.linePath = linePath;
    }

    public GeneralPath getLinePath() {
        return linePath;
    }

    public void setLineStyleInfo(LineStyleInfo lineStyleInfo) {
        this.lineStyleInfo = lineStyleInfo;
    }

    public LineStyleInfo getLineStyleInfo() {
        return lineStyleInfo;
    }

    public void draw(Graphics g, int resolution) {
        if (linePath != null && lineStyleInfo != null) {
            lineStyleInfo.paint(g, linePath);
        }
    }

    public Shape getShape() {
        return linePath;
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("path", ChartBaseUtils.generalPath2JS(linePath));
        if (lineStyleInfo != null) {
            js.put("lineStyleInfo", lineStyleInfo.toJSONObject(repo));
        }
        return js;
    }

    public boolean equals(Object ob) {
        // Only the line style is compared, so two lines with different paths are equal.
        return ob instanceof FoldLine && ComparatorUtils.equals(((FoldLine) ob).lineStyleInfo, lineStyleInfo);
    }

    public Object clone() throws CloneNotSupportedException {
        FoldLine cloned = (FoldLine) super.clone();
        // The path is copied so the clone can be edited on its own; lineStyleInfo is not copied
        // here.
        if (linePath != null) {
            cloned.linePath = (GeneralPath) linePath.clone();
        }
        return cloned;
    }
}
