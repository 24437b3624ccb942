/*
 * Base for plot areas: it owns a list of data series and paints them inside its bounds once a
 * subclass has laid them out. Layout runs through layoutAxisGlyph and layoutDataSeriesGlyph, which
 * in subclasses give each data point a shape and a draw object; dealDataPointLabel and
 * dealLabelBoundsInOrder then place labels from those shapes. draw paints the background in chart
 * coordinates, shifts the graphics to the bounds' corner, and paints axes, series, trend lines and
 * labels in the order given by getDrawSequence. The condition collection supplies per-point
 * colors, label settings and other attributes to layout and is also written out with the JSON.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrContents;
import com.fr.chart.base.AttrFillStyle;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.TrendLine;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 绘图区图形: 持有各个系列, 在自己的区域(bounds)里布置并画出它们.
 * 系列和标签使用以区域左上角为原点的坐标.
 */
public abstract class PlotGlyph extends RectangleGlyph {
    private static final long serialVersionUID = -6009547767693698766L;

    /** 数据点标签位置 */
    public static final int LABEL_CENTER = 0;
    public static final int LABEL_TOP = 1;
    public static final int LABEL_LEFT = 2;
    public static final int LABEL_BOTTOM = 3;
    public static final int LABEL_RIGHT = 4;

    /** 没有预定义配色时使用的系列颜色 */
    private static final Color[] DEFAULT_COLORS = {
            new Color(99, 178, 238), new Color(118, 218, 145), new Color(248, 203, 127), new Color(248, 149, 136),
            new Color(124, 214, 207), new Color(145, 146, 171), new Color(120, 152, 225), new Color(239, 166, 102),
            new Color(237, 221, 134), new Color(153, 135, 206)
    };
    /**
     * Pixel gap between a data point's shape and its label, also left between a label and the one
     * it is pushed above.
     */
    private static final int LABEL_GAP = 2;
    /**
     * Upper bound on how many times one label is moved up; after that it stays where the last move
     * left it, even if it still overlaps.
     */
    private static final int MAX_LABEL_TRY = 20;

    /**
     * Raw list of DataSeries; getSeries casts each element, so only DataSeries may be added.
     */
    private List seriesList = new ArrayList();
    /**
     * Never null: the setter replaces null with an empty collection, so callers such as
     * dealDataPointLabel use it without checks.
     */
    private ConditionCollection conditionCollection = new ConditionCollection();
    /**
     * Never null for the same reason; an empty array means no trend lines.
     */
    private TrendLine[] trendLines = new TrendLine[0];
    /** 风格: 0 无, 1 平面3D, 2 高光, 4 上下渐变, 5 透明 */
    protected int plotStyle = 0;
    private int autoRefreshPerSecond = 0;
    /**
     * Cleared again by dealPlotHotAttr.
     */
    private boolean needDealHotHyperlink = false;
    private AttrFillStyle plotFillStyle;

    public void addSeries(DataSeries dataSeries) {
        seriesList.add(dataSeries);
    }

    public DataSeries getSeries(int index) {
        return (DataSeries) seriesList.get(index);
    }

    public int getSeriesSize() {
        return seriesList.size();
    }

    public void clearSeries() {
        seriesList.clear();
    }

    /**
     * 分类数: 各系列中数据点数的最大值.
     */
    public int getCategoryCount() {
        // Example: series with 3, 5 and 4 points give 5; with no series the result is 0.
        int count = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            count = Math.max(count, getSeries(i).getDataPointCount());
        }
        return count;
    }

    public void setConditionCollection(ConditionCollection conditionCollection) {
        this.conditionCollection = conditionCollection == null ? new ConditionCollection() : conditionCollection;
    }

    public ConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    public void setTrendLines(TrendLine[] trendLines) {
        this.trendLines = trendLines == null ? new TrendLine[0] : trendLines;
    }

    public TrendLine[] getTrendLines() {
        return trendLines;
    }

    public void setPlotStyle(int plotStyle) {
        this.plotStyle = plotStyle;
    }

    public int getPlotStyle() {
        return plotStyle;
    }

    public void setAutoRefreshPerSecond(int autoRefreshPerSecond) {
        this.autoRefreshPerSecond = autoRefreshPerSecond;
    }

    /**
     * 前台自动刷新的间隔(秒), 0表示不刷新.
     */
    public int getAutoRefreshPerSecond() {
        return autoRefreshPerSecond;
    }

    public void setNeedDealHotHyperlink(boolean needDealHotHyperlink) {
        this.needDealHotHyperlink = needDealHotHyperlink;
    }

    /**
     * 数据点是否带有需要在输出前处理的超链.
     */
    public boolean isNeedDealHotHyperlink() {
        return needDealHotHyperlink;
    }

    /**
     * 输出前处理数据点的超链. 超链处理完之后不再需要处理.
     */
    public void dealPlotHotAttr(Repository repo) {
        // Only the flag is cleared here; the repository is not read.
        needDealHotHyperlink = false;
    }

    /**
     * 绘图区自己的配色, null表示使用服务器预定义的配色.
     */
    public void setPlotFillStyle(AttrFillStyle plotFillStyle) {
        this.plotFillStyle = plotFillStyle;
    }

    public AttrFillStyle getPlotFillStyle() {
        return plotFillStyle;
    }

    /**
     * 各系列的默认颜色: 绘图区的配色, 否则服务器预定义的配色, 再否则内置配色; 个数与系列数相同(至少一个).
     */
    public Color[] createColors4Series() {
        Color[] base = null;
        // A plot fill style counts only when it has at least one color; otherwise the server's
        // predefined style is tried, and if that is also null or empty the built-in colors are
        // used.
        AttrFillStyle fillStyle = plotFillStyle != null && plotFillStyle.getColorSize() > 0
                ? plotFillStyle : ChartUtils.getColorFillStyleInPre();
        {
            if (fillStyle != null && fillStyle.getColorSize() > 0) {
                base = new Color[fillStyle.getColorSize()];
                for (int i = 0; i < base.length; i++) {
                    base[i] = fillStyle.getColorIndex(i);
                }
            } else {
                base = DEFAULT_COLORS;
            }
        }
        // At least one color is returned even with no series. Colors repeat cyclically: with three
        // series and a two-color style the result is c0, c1, c0.
        int count = Math.max(1, getSeriesSize());
        Color[] colors = new Color[count];
        for (int i = 0; i < count; i++) {
            colors[i] = base[i % base.length];
        }
        return colors;
    }

    /**
     * 布置坐标轴. 没有坐标轴的绘图区不需要做什么.
     */
    public void layoutAxisGlyph(int resolution) {
    }

    /**
     * 布置各系列的数据点.
     */
    public abstract void layoutDataSeriesGlyph(int resolution);

    /**
     * 类型名, 前台据此选择画法.
     */
    public abstract String getPlotGlyphType();

    /**
     * 右侧预留给坐标轴(最后一个刻度文字)的宽度.
     */
    public double getPreGap4AxisRightUnit() {
        return 0;
    }

    /**
     * 顶部预留给坐标轴的高度.
     */
    public double getPreGap4AxisTopUnit() {
        return 0;
    }

    /**
     * 数据表左侧(坐标轴文字处)已经有的宽度.
     */
    public double getPreLeft4DataSheet(int resolution) {
        return 0;
    }

    public boolean is3DPlotGlyph() {
        return false;
    }

    /**
     * 由数据表属性生成数据表图形.
     */
    public DataSheetGlyph createDataSheetGlyph(DataSheet dataSheet, LegendItem[] legendItems) {
        DataSheetGlyph glyph = new DataSheetGlyph(legendItems);
        glyph.setFont(dataSheet.getFont());
        glyph.setFormat(dataSheet.getFormat());
        dataSheet.install(glyph);
        glyph.setDataWithoutLegendItems(this);
        return glyph;
    }

    /**
     * 画系列的顺序.
     */
    public int[] getDrawSequence() {
        int[] seq = new int[getSeriesSize()];
        for (int i = 0; i < seq.length; i++) {
            seq[i] = i;
        }
        return seq;
    }

    /**
     * 设置数据点标签的区域: 标签大小按文字计算, 位置按标签属性相对数据点形状确定.
     */
    public void dealDataPointLabel(DataPoint dataPoint, int resolution) {
        TextGlyph label = dataPoint.getDataLabel();
        Shape shape = dataPoint.getShape();
        // Points with no label, no shape or empty text keep whatever label bounds they had; the
        // shape must be set before this call because the position is measured from it.
        if (label == null || shape == null || label.getText() == null || label.getText().length() == 0) {
            return;
        }
        AttrContents contents = (AttrContents) getConditionCollection().getDataSeriesCondition(AttrContents.class, dataPoint, null);
        // Without an AttrContents condition the label goes above the point.
        int position = contents == null ? LABEL_TOP : contents.getPosition();
        if (contents != null && contents.getTextAttr() != null) {
            // The text attribute is applied before measuring so the size reflects the conditional
            // font.
            label.setTextAttr(contents.getTextAttr());
        }
        Dimension2D dim = label.preferredDimension(resolution);
        label.setBounds(getDataPointLabelBoundsWithPosition(dim, shape.getBounds2D(), position));
    }

    /**
     * 标签相对数据点形状的区域, 默认按折线的规则.
     */
    protected Rectangle2D getDataPointLabelBoundsWithPosition(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        // Subclasses can override this; the default treats every shape as a point.
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }

    /**
     * 点状数据的标签位置: 上(默认), 下, 左, 右, 中心.
     */
    protected Rectangle2D getDataPointLabelBoundsWithPosition4Line(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        // Example: a 20×10 label on a point rect at (100, 50) sized 6×6 has centre (103, 53);
        // LABEL_TOP gives (93, 38, 20, 10) and LABEL_RIGHT gives (108, 48, 20, 10).
        double w = labelPreDim.getWidth();
        double h = labelPreDim.getHeight();
        double cx = dataPointRect.getCenterX();
        double cy = dataPointRect.getCenterY();
        switch (position) {
            case LABEL_CENTER:
                return new Rectangle2D.Double(cx - w / 2, cy - h / 2, w, h);
            case LABEL_BOTTOM:
                return new Rectangle2D.Double(cx - w / 2, dataPointRect.getMaxY() + LABEL_GAP, w, h);
            case LABEL_LEFT:
                return new Rectangle2D.Double(dataPointRect.getX() - LABEL_GAP - w, cy - h / 2, w, h);
            case LABEL_RIGHT:
                return new Rectangle2D.Double(dataPointRect.getMaxX() + LABEL_GAP, cy - h / 2, w, h);
            // LABEL_TOP and any unknown position end up here.
            default:
                return new Rectangle2D.Double(cx - w / 2, dataPointRect.getY() - LABEL_GAP - h, w, h);
        }
    }

    /**
     * 依次检查各数据点的标签, 与前面的标签重叠时向上移动, 直到不重叠(最多尝试若干次).
     */
    public void dealLabelBoundsInOrder() {
        // Labels are handled series by series, point by point; labels already placed never move,
        // so a later label always yields to earlier ones.
        List placed = new ArrayList();
        for (int i = 0; i < getSeriesSize(); i++) {
            DataSeries series = getSeries(i);
            for (int j = 0; j < series.getDataPointCount(); j++) {
                TextGlyph label = series.getDataPoint(j).getDataLabel();
                Rectangle2D bounds = label == null ? null : label.getBounds();
                if (bounds == null) {
                    continue;
                }
                int tries = 0;
                // Each try moves the label up by its own height plus the gap, and tries++ allows
                // at most MAX_LABEL_TRY moves. Example: a 10-high label at y 38 goes to 26, then
                // 14, until it clears every placed label.
                while (isOverlapped(placed, bounds) && tries++ < MAX_LABEL_TRY) {
                    bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY() - bounds.getHeight() - LABEL_GAP,
                            bounds.getWidth(), bounds.getHeight());
                }
                // Set back even when unchanged, and recorded in placed so later labels avoid it.
                label.setBounds(bounds);
                placed.add(bounds);
            }
        }
    }

    private static boolean isOverlapped(List placed, Rectangle2D bounds) {
        for (int i = 0; i < placed.size(); i++) {
            if (ChartUtils.rectangleOverlapped((Rectangle2D) placed.get(i), bounds)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 画绘图区自身的背景和边框.
     */
    public void drawInfo(Graphics g) {
        // super.draw reaches the inherited background and border painting instead of this class's
        // draw, which would call drawInfo again; it runs in chart coordinates with resolution 0.
        super.draw(g, 0);
    }

    /**
     * 画所有系列的标签.
     */
    public void drawLabel4Series(Graphics g, int resolution) {
        int[] seq = getDrawSequence();
        for (int i = 0; i < seq.length; i++) {
            // Labels follow the same series order as the shapes.
            getSeries(seq[i]).drawLabel(g, resolution);
        }
    }

    /**
     * 绘制前设置裁剪区域, 默认不裁剪.
     */
    protected void resetClip(Graphics2D g2d) {
    }

    /**
     * 画背景边框, 然后在区域坐标中画系列, 风格, 趋势线和标签.
     */
    public void draw(Graphics g, int resolution) {
        Rectangle2D bounds = getBounds();
        // A plot with no bounds has not been laid out and paints nothing.
        if (bounds == null) {
            return;
        }
        drawInfo(g);
        // A copy of the graphics is translated so the caller's transform stays unchanged; from
        // here on coordinates are relative to the bounds' top-left corner.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(bounds.getX(), bounds.getY());
        // Axes go first so that series paint over grid lines.
        drawAxisGlyphs(g2d, resolution);
        drawSeries(g2d, resolution);
        g2d.dispose();
    }

    /**
     * 在区域坐标中画各系列, 趋势线和标签.
     */
    protected void drawSeries(Graphics2D g2d, int resolution) {
        Graphics2D seriesG = (Graphics2D) g2d.create();
        // The clip from resetClip applies to this copy only, so it limits series shapes and trend
        // lines.
        resetClip(seriesG);
        int[] seq = getDrawSequence();
        for (int i = 0; i < seq.length; i++) {
            getSeries(seq[i]).draw(seriesG, resolution);
        }
        // Trend lines run in a second pass so no series covers another series' trend line.
        for (int i = 0; i < seq.length; i++) {
            getSeries(seq[i]).drawTrendLine(seriesG, resolution);
        }
        seriesG.dispose();
        // Labels use the unclipped graphics and come last, so they stay on top and can extend past
        // the clip.
        drawLabel4Series(g2d, resolution);
    }

    /**
     * 画坐标轴(在区域坐标中), 没有坐标轴的绘图区不画.
     */
    protected void drawAxisGlyphs(Graphics2D g2d, int resolution) {
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("plotGlyphType", getPlotGlyphType());
        js.put("plotStyle", plotStyle);
        JSONArray series = new JSONArray();
        // Collected in the same loop as the series JSON because the condition collection's output
        // takes every series.
        DataSeries[] all = new DataSeries[getSeriesSize()];
        for (int i = 0; i < getSeriesSize(); i++) {
            all[i] = getSeries(i);
            series.put(getSeries(i).toJSONObject(repo));
        }
        js.put("series", series);
        js.put("conditionCollection", conditionCollection.toJSONObject(repo, all));
        js.put("autoRefreshPerSecond", autoRefreshPerSecond);
        return js;
    }

    public boolean equals(Object ob) {
        // Trend lines, fill style, refresh interval and the hyperlink flag do not take part in
        // equality.
        return ob instanceof PlotGlyph && super.equals(ob)
                && ComparatorUtils.equals(((PlotGlyph) ob).seriesList, seriesList)
                && ComparatorUtils.equals(((PlotGlyph) ob).conditionCollection, conditionCollection)
                && ((PlotGlyph) ob).plotStyle == plotStyle;
    }

    public Object clone() throws CloneNotSupportedException {
        PlotGlyph cloned = (PlotGlyph) super.clone();
        // Series and conditions are cloned element by element so edits to the copy's series do not
        // reach this plot; trend lines are not cloned here.
        cloned.seriesList = new ArrayList();
        for (int i = 0; i < getSeriesSize(); i++) {
            cloned.seriesList.add(getSeries(i).clone());
        }
        cloned.conditionCollection = (ConditionCollection) conditionCollection.clone();
        return cloned;
    }
}
