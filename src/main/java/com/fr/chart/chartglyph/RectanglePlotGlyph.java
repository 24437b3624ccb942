/*
 * Keeps up to three axes and lays them out by shrinking its bounds to the data area, then placing
 * each axis in the strip it freed, in coordinates relative to the data area's corner; subclasses'
 * series layout reads positions from those axes. Drawing paints alternating interval bands, all
 * grid lines and then the axes, before the inherited series painting. It also builds line paths
 * and trend lines for subclasses, and for plots implementing Plot3DGlyph reserves space for the
 * projected depth, sizes the 3D base and draws it. Order matters: the 3D shrink comes before axis
 * layout, and axis layout must run once per layout pass.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.LineStyleInfo;
import com.fr.chart.base.TrendLine;
import com.fr.chart.base.TrendLineType;
import com.fr.chart.chartattr.Equation;
import com.fr.chart.chartattr.LinearEquation;
import com.fr.chart.chartattr.LogEquation;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 直角坐标系的绘图区: x轴, y轴, 可选的第二y轴.
 * 布置坐标轴时, 区域缩小为数据区(去掉坐标轴文字所占的空间), 坐标轴放在数据区的四周.
 */
public abstract class RectanglePlotGlyph extends PlotGlyph {
    private static final long serialVersionUID = -6934357327416419367L;

    /**
     * Gap reserved at the top, and at the right when there is no second axis, for the axis's last
     * tick text.
     */
    private static final double PRE_GAP = 8;
    /**
     * A fitted trend line is sampled at this many steps, giving 51 points.
     */
    private static final int TREND_LINE_STEPS = 50;

    private AxisGlyph xAxisGlyph;
    private AxisGlyph yAxisGlyph;
    private AxisGlyph secondAxisGlyph;
    private boolean interactiveAxisTooltip = false;
    private Color horizontalIntervalBackgroundColor;
    private Color verticalIntervalBackgroundColor;
    /**
     * Defaults to breaking line paths at null values.
     */
    private boolean isNullValueBreak = true;

    /** 3D绘图区的底座和墙 */
    protected Cubic threeDBase = new Cubic();

    public void setxAxisGlyph(AxisGlyph xAxisGlyph) {
        this.xAxisGlyph = xAxisGlyph;
    }

    public AxisGlyph getxAxisGlyph() {
        return xAxisGlyph;
    }

    public void setyAxisGlyph(AxisGlyph yAxisGlyph) {
        this.yAxisGlyph = yAxisGlyph;
    }

    public AxisGlyph getyAxisGlyph() {
        return yAxisGlyph;
    }

    public void setSecondAxisGlyph(AxisGlyph secondAxisGlyph) {
        this.secondAxisGlyph = secondAxisGlyph;
    }

    public AxisGlyph getSecondAxisGlyph() {
        return secondAxisGlyph;
    }

    public void setInteractiveAxisTooltip(boolean interactiveAxisTooltip) {
        this.interactiveAxisTooltip = interactiveAxisTooltip;
    }

    public boolean isInteractiveAxisTooltip() {
        return interactiveAxisTooltip;
    }

    /**
     * 水平方向相间的条纹背景色(隔一个刻度画一条), null表示不画.
     */
    public void setHorizontalIntervalBackgroundColor(Color color) {
        this.horizontalIntervalBackgroundColor = color;
    }

    public Color getHorizontalIntervalBackgroundColor() {
        return horizontalIntervalBackgroundColor;
    }

    public void setVerticalIntervalBackgroundColor(Color color) {
        this.verticalIntervalBackgroundColor = color;
    }

    public Color getVerticalIntervalBackgroundColor() {
        return verticalIntervalBackgroundColor;
    }

    /**
     * 空值处是否断开折线.
     */
    public void setNullValueBreak(boolean isNullValueBreak) {
        this.isNullValueBreak = isNullValueBreak;
    }

    public boolean isNullValueBreak() {
        return isNullValueBreak;
    }

    protected AxisGlyph[] getAxisGlyphs() {
        // Slots may be null; every caller skips null entries.
        return new AxisGlyph[]{xAxisGlyph, yAxisGlyph, secondAxisGlyph};
    }

    public double getPreGap4AxisRightUnit() {
        return secondAxisGlyph == null ? PRE_GAP : 0;
    }

    public double getPreGap4AxisTopUnit() {
        return PRE_GAP;
    }

    public double getPreLeft4DataSheet(int resolution) {
        // Equals the width that left-side axes take during layout.
        return getAxisThickness(AxisGlyph.AXIS_LEFT);
    }

    private double getAxisThickness(int position) {
        double thickness = 0;
        AxisGlyph[] axes = getAxisGlyphs();
        for (int i = 0; i < axes.length; i++) {
            if (axes[i] != null && axes[i].getPosition() == position) {
                // Axes on the same side share the thickness of the widest one.
                thickness = Math.max(thickness, axes[i].getPreferredThickness());
            }
        }
        return thickness;
    }

    /**
     * 去掉四周坐标轴所占的空间得到数据区, 再把坐标轴放到数据区四周(坐标相对数据区左上角).
     */
    public void layoutAxisGlyph(int resolution) {
        layoutAxisGlyphAroundPlotBounds();
    }

    private void layoutAxisGlyphAroundPlotBounds() {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return;
        }
        double left = getAxisThickness(AxisGlyph.AXIS_LEFT);
        double right = getAxisThickness(AxisGlyph.AXIS_RIGHT);
        double top = getAxisThickness(AxisGlyph.AXIS_TOP);
        double bottom = getAxisThickness(AxisGlyph.AXIS_BOTTOM);
        // Width and height never drop below 1, even when the axes need more room than the bounds
        // have. Example: bounds (10, 20, 400, 300) with a 40-wide left axis and a 30-high bottom
        // axis become (50, 20, 360, 270).
        double width = Math.max(1, bounds.getWidth() - left - right);
        double height = Math.max(1, bounds.getHeight() - top - bottom);
        // From here the bounds describe the data area, so running this again would shrink them a
        // second time.
        setBounds(new Rectangle2D.Double(bounds.getX() + left, bounds.getY() + top, width, height));
        AxisGlyph[] axes = getAxisGlyphs();
        for (int i = 0; i < axes.length; i++) {
            if (axes[i] != null) {
                // Axes get bounds relative to the data area's corner: in the example the left axis
                // gets (-40, 0, 40, 270) and the bottom axis gets (0, 270, 360, 30).
                layoutAxis(axes[i], width, height, left, right, top, bottom);
            }
        }
    }

    private static void layoutAxis(AxisGlyph axis, double width, double height,
                                   double left, double right, double top, double bottom) {
        switch (axis.getPosition()) {
            case AxisGlyph.AXIS_TOP:
                axis.setBounds(new Rectangle2D.Double(0, -top, width, top));
                break;
            case AxisGlyph.AXIS_LEFT:
                axis.setBounds(new Rectangle2D.Double(-left, 0, left, height));
                break;
            case AxisGlyph.AXIS_RIGHT:
                axis.setBounds(new Rectangle2D.Double(width, 0, right, height));
                break;
            // AXIS_BOTTOM and any other position go below the data area.
            default:
                axis.setBounds(new Rectangle2D.Double(0, height, width, bottom));
        }
    }

    /**
     * x坐标(数据区坐标)是否在数据区之外.
     */
    protected boolean isDataPointXNotInPlotBounds(float x) {
        Rectangle2D bounds = getBounds();
        // Half a pixel of tolerance on both sides; with no bounds nothing counts as outside.
        return bounds != null && (x < -0.5f || x > bounds.getWidth() + 0.5f);
    }

    protected void drawAxisGlyphs(Graphics2D g2d, int resolution) {
        Rectangle2D bounds = getBounds();
        // draw has already translated to the data area, so this rectangle starts at 0, 0.
        Rectangle2D local = new Rectangle2D.Double(0, 0, bounds.getWidth(), bounds.getHeight());
        // Bands come first, then grid lines of all axes, then the axes, so each layer covers the
        // one before.
        drawIntervalBackground(g2d, local);
        AxisGlyph[] axes = getAxisGlyphs();
        for (int i = 0; i < axes.length; i++) {
            if (axes[i] != null) {
                axes[i].drawGridLine(g2d, local);
            }
        }
        for (int i = 0; i < axes.length; i++) {
            if (axes[i] != null) {
                axes[i].draw(g2d.create(), resolution);
            }
        }
    }

    private void drawIntervalBackground(Graphics2D g2d, Rectangle2D local) {
        // The second axis never draws bands.
        AxisGlyph[] axes = {xAxisGlyph, yAxisGlyph};
        for (int a = 0; a < axes.length; a++) {
            AxisGlyph axis = axes[a];
            if (axis == null) {
                continue;
            }
            // A horizontal axis makes vertical bands, so it takes the vertical color, and the
            // other way round.
            Color color = axis.isHorizontal() ? verticalIntervalBackgroundColor : horizontalIntervalBackgroundColor;
            if (color == null) {
                continue;
            }
            g2d.setPaint(color);
            double[] ticks = axis.getTickValues();
            // Bands fill every other tick interval. Example: ticks 0, 10, 20, 30, 40 give bands
            // 0–10 and 20–30, and the last tick is left unpaired.
            for (int i = 0; i + 1 < ticks.length; i += 2) {
                Point2D p1 = axis.getPointInBounds(ticks[i]);
                Point2D p2 = axis.getPointInBounds(ticks[i + 1]);
                if (axis.isHorizontal()) {
                    g2d.fill(new Rectangle2D.Double(Math.min(p1.getX(), p2.getX()), 0, Math.abs(p2.getX() - p1.getX()), local.getHeight()));
                } else {
                    g2d.fill(new Rectangle2D.Double(0, Math.min(p1.getY(), p2.getY()), local.getWidth(), Math.abs(p2.getY() - p1.getY())));
                }
            }
        }
    }

    /**
     * 折线路径作为系列的图形, 颜色, 线型, 透明度按系列的条件属性.
     */
    protected void dealCommonLinePath(GeneralPath linePath, DataSeries dataSeries) {
        // Each attribute is applied only when a condition supplies it; otherwise the LineStyleInfo
        // defaults stay.
        Color[] colors = createColors4Series();
        LineStyleInfo info = new LineStyleInfo();
        AttrColor color = (AttrColor) getConditionCollection().getDataSeriesCondition(AttrColor.class, dataSeries, colors);
        if (color != null) {
            info.setAttrLineColor(color);
        }
        AttrLineStyle lineStyle = (AttrLineStyle) getConditionCollection().getDataSeriesCondition(AttrLineStyle.class, dataSeries, colors);
        if (lineStyle != null) {
            info.setAttrLineStyle(lineStyle);
        }
        AttrAlpha alpha = (AttrAlpha) getConditionCollection().getDataSeriesCondition(AttrAlpha.class, dataSeries, colors);
        if (alpha != null) {
            info.setSeriesAttrAlpha(alpha);
        }
        FoldLine foldLine = new FoldLine(linePath);
        foldLine.setLineStyleInfo(info);
        dataSeries.setDrawImpl(foldLine);
    }

    /**
     * 平滑折线: 把最后一段待平滑的点接到路径上, 再同普通折线处理.
     */
    protected void dealCurveLinePath(GeneralPath linePath, GeneralPath curvePath, DataSeries dataSeries) {
        ChartUtils.curveTo(linePath, curvePath);
        // Reset so the same curve path can collect the next segment.
        curvePath.reset();
        dealCommonLinePath(linePath, dataSeries);
    }

    /**
     * 按设置的趋势线拟合系列的点(数据区坐标), 生成趋势线图形.
     */
    protected void trendLineFitting(double[] xVal, double[] yVal, DataSeries dataSeries) {
        // Old trend lines are cleared before the early return, so re-layout never stacks them and
        // a series with fewer than two points ends with none.
        dataSeries.clearTrendLineGlyph();
        TrendLine[] trendLines = getTrendLines();
        if (xVal == null || yVal == null || xVal.length < 2) {
            return;
        }
        for (int i = 0; i < trendLines.length; i++) {
            GeneralPath path = fitting(trendLines[i], xVal, yVal);
            if (path != null) {
                // One glyph for each configured trend line that yields a path.
                dataSeries.addTrendLineGlyph(new TrendLineGlyph(path, trendLines[i].getLineStyleInfo(), trendLines[i].getTrendLineName()));
            }
        }
    }

    private static GeneralPath fitting(TrendLine trendLine, double[] xVal, double[] yVal) {
        int n = Math.min(xVal.length, yVal.length);
        GeneralPath path = new GeneralPath();
        if (trendLine.getEquation() == TrendLineType.MA) {
            // The period is at least 2, and each point averages the last period y values: period 3
            // with y 2, 4, 6, 8 gives 4 at x[2] and 6 at x[3].
            int period = Math.max(2, trendLine.getMoveAverage());
            boolean started = false;
            for (int i = period - 1; i < n; i++) {
                double sum = 0;
                for (int k = i - period + 1; k <= i; k++) {
                    sum += yVal[k];
                }
                float y = (float) (sum / period);
                if (!started) {
                    path.moveTo((float) xVal[i], y);
                    started = true;
                } else {
                    path.lineTo((float) xVal[i], y);
                }
            }
            // Fewer points than the period give no path at all.
            return started ? path : null;
        }
        // n limits the range scan when the two arrays differ in length.
        double minX = xVal[0];
        double maxX = xVal[0];
        for (int i = 1; i < n; i++) {
            minX = Math.min(minX, xVal[i]);
            maxX = Math.max(maxX, xVal[i]);
        }
        Equation equation;
        // A log fit needs every x above zero; otherwise, and for any other equation type, a linear
        // fit is used.
        if (trendLine.getEquation() == TrendLineType.LOG && minX > 0) {
            equation = new LogEquation(xVal, yVal);
        } else {
            equation = new LinearEquation(xVal, yVal);
        }
        for (int i = 0; i <= TREND_LINE_STEPS; i++) {
            // Samples run evenly from the smallest to the largest x; when all x are equal every
            // sample is the same point.
            double x = minX + (maxX - minX) * i / TREND_LINE_STEPS;
            float y = (float) equation.execute(x);
            if (i == 0) {
                path.moveTo((float) x, y);
            } else {
                path.lineTo((float) x, y);
            }
        }
        return path;
    }

    // ---------- 3D ----------

    /**
     * 3D绘图区: 为深度投影留出右上方的空间, 在坐标轴布置之前缩小区域.
     */
    protected void resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph() {
        Rectangle2D bounds = getBounds();
        // Only plots implementing Plot3DGlyph are changed.
        if (bounds == null || !(this instanceof Plot3DGlyph)) {
            return;
        }
        Point2D offset = get3DOffset();
        double dx = Math.abs(offset.getX());
        double dy = Math.abs(offset.getY());
        // The left edge stays, the top moves down and the width shrinks by the projected depth.
        // Example: an offset of (12, -9) moves the top down 9 and takes 12 off the width and 9 off
        // the height, never below 1.
        setBounds(new Rectangle2D.Double(bounds.getX(), bounds.getY() + dy,
                Math.max(1, bounds.getWidth() - dx), Math.max(1, bounds.getHeight() - dy)));
    }

    /**
     * 深度方向的投影偏移.
     */
    protected Point2D get3DOffset() {
        if (!(this instanceof Plot3DGlyph)) {
            return new Point2D.Double(0, 0);
        }
        Plot3DGlyph plot3D = (Plot3DGlyph) this;
        Projection projection = plot3D.getProjection();
        int deep = plot3D.getDeep();
        // A negative depth means it is derived from the projection, with a base of one tenth of
        // the current width.
        if (deep < 0) {
            deep = projection.projecteeDeep(getDeep3DBase());
        }
        Point2D origin = projection.projectee(0, 0, 0);
        Point2D back = projection.projectee(0, 0, deep);
        // The offset is where the depth vector lands on screen relative to the projected origin.
        return new Point2D.Double(back.getX() - origin.getX(), back.getY() - origin.getY());
    }

    /**
     * 深度的基数: 数据区宽度的十分之一.
     */
    protected int getDeep3DBase() {
        Rectangle2D bounds = getBounds();
        // Example: a width of 400 gives 40; no bounds give 0.
        return bounds == null ? 0 : (int) (bounds.getWidth() / 10);
    }

    /**
     * 3D绘图区布置坐标轴, 并设置底座长方体的大小.
     */
    protected void layoutAxisGlyph4ThreeD(AxisGlyph xAxis, AxisGlyph yAxis, int resolution) {
        // Not layoutAxisGlyph: the 3D glyphs override it to call this method.
        layoutAxisGlyphAroundPlotBounds();
        Rectangle2D bounds = getBounds();
        if (bounds == null || !(this instanceof Plot3DGlyph)) {
            return;
        }
        Plot3DGlyph plot3D = (Plot3DGlyph) this;
        int deep = plot3D.getDeep();
        if (deep < 0) {
            // Here the base width is that of the data area, already reduced by the axes.
            deep = plot3D.getProjection().projecteeDeep(getDeep3DBase());
        }
        threeDBase.setProjection(plot3D.getProjection());
        // The base box covers the data area in its own coordinates and reaches back by the depth.
        threeDBase.setBounds(0, 0, bounds.getWidth(), bounds.getHeight(), deep);
    }

    /**
     * 画3D绘图区的背景, 边框和底座(在区域坐标中).
     */
    protected void draw3DInfo(Graphics g, int resolution) {
        // Background first in chart coordinates, then the base translated to the data area.
        drawInfo(g);
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(bounds.getX(), bounds.getY());
        threeDBase.draw(g2d, resolution);
        g2d.dispose();
    }

    /**
     * 画3D绘图区的一根坐标轴. 调用时y轴使用图表坐标, x轴使用区域坐标, 与 Area3DPlotGlyph 的画法对应.
     */
    protected void drawAxisGlyph4ThreeD(AxisGlyph axisGlyph, Graphics g, int resolution) {
        if (axisGlyph == null) {
            return;
        }
        Rectangle2D bounds = getBounds();
        Graphics2D g2d = (Graphics2D) g.create();
        // Only the y axis gets grid lines, drawn in data-area coordinates; other axes are drawn
        // with the graphics as given.
        if (axisGlyph == getyAxisGlyph() && bounds != null) {
            g2d.translate(bounds.getX(), bounds.getY());
            axisGlyph.drawGridLine(g2d, new Rectangle2D.Double(0, 0, bounds.getWidth(), bounds.getHeight()));
        }
        axisGlyph.draw(g2d, resolution);
        g2d.dispose();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        if (xAxisGlyph != null) {
            js.put("xAxisGlyph", xAxisGlyph.toJSONObject(repo));
        }
        if (yAxisGlyph != null) {
            js.put("yAxisGlyph", yAxisGlyph.toJSONObject(repo));
        }
        if (secondAxisGlyph != null) {
            js.put("secondAxisGlyph", secondAxisGlyph.toJSONObject(repo));
        }
        js.put("interactiveAxisTooltip", interactiveAxisTooltip);
        if (horizontalIntervalBackgroundColor != null) {
            // Colors are written as CSS strings and left out when unset.
            js.put("horizontalIntervalBackgroundColor", StableUtils.javaColorToCSSColor(horizontalIntervalBackgroundColor));
        }
        if (verticalIntervalBackgroundColor != null) {
            js.put("verticalIntervalBackgroundColor", StableUtils.javaColorToCSSColor(verticalIntervalBackgroundColor));
        }
        js.put("isNullValueBreak", isNullValueBreak);
        return js;
    }

    public boolean equals(Object ob) {
        // Interval colors, the null-break flag and the 3D base do not take part in equality.
        return ob instanceof RectanglePlotGlyph && super.equals(ob)
                && ComparatorUtils.equals(((RectanglePlotGlyph) ob).xAxisGlyph, xAxisGlyph)
                && ComparatorUtils.equals(((RectanglePlotGlyph) ob).yAxisGlyph, yAxisGlyph)
                && ComparatorUtils.equals(((RectanglePlotGlyph) ob).secondAxisGlyph, secondAxisGlyph)
                && ((RectanglePlotGlyph) ob).interactiveAxisTooltip == interactiveAxisTooltip;
    }

    public Object clone() throws CloneNotSupportedException {
        RectanglePlotGlyph cloned = (RectanglePlotGlyph) super.clone();
        if (xAxisGlyph != null) {
            cloned.xAxisGlyph = (AxisGlyph) xAxisGlyph.clone();
        }
        if (yAxisGlyph != null) {
            cloned.yAxisGlyph = (AxisGlyph) yAxisGlyph.clone();
        }
        if (secondAxisGlyph != null) {
            cloned.secondAxisGlyph = (AxisGlyph) secondAxisGlyph.clone();
        }
        // The 3D base is copied too, so laying out the clone leaves this plot's base untouched.
        cloned.threeDBase = (Cubic) threeDBase.clone();
        return cloned;
    }
}
