/*
 * Maps data values onto one side of a rectangular plot area and draws the axis line, tick labels
 * and optional grid lines there. The caller first passes the data range to initMinMaxValue, which
 * fixes minValue, maxValue and mainUnit for a linear or logarithmic scale. Every later query reads
 * those three fields together with the position and the bounds inherited from RectangleGlyph:
 * getRatio, the point mappings, tick values, label text, thickness, drawing and JSON. Position
 * decides the orientation, and setAxisType supplies a default position only until setPosition has
 * been called.
 */
package com.fr.chart.chartglyph;

import com.fr.base.GraphHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * 坐标轴图形. 坐标轴把数值映射成它所在区域(bounds)中沿轴方向的坐标:
 * 位置为上(1)/下(3)时是水平轴, 为左(2)/右(4)时是竖直轴(数值越大越靠上).
 * getPoint2D 给出相对 bounds 左上角的坐标, getPointInBounds 给出绘图区坐标.
 */
public abstract class AxisGlyph extends RectangleGlyph {
    private static final long serialVersionUID = 5302929766758946245L;

    public static final int AXIS_TOP = 1;
    public static final int AXIS_LEFT = 2;
    public static final int AXIS_BOTTOM = 3;
    public static final int AXIS_RIGHT = 4;

    /** 自动计算刻度时希望的刻度段数 */
    private static final int PREFERRED_TICK_COUNT = 5;
    /**
     * When all data lie on one side of zero and their spread exceeds this share of the far end,
     * the range is stretched to reach zero. For example, 40..100 gives 60/100 = 0.6, which is more
     * than 1/6, so the axis starts at 0.
     */
    private static final double ZERO_INCLUDE_RATIO = 1.0 / 6;
    /**
     * Pixel length of a tick mark. draw and getPreferredThickness both use it to keep labels clear
     * of the axis line.
     */
    private static final int TICK_LENGTH = 4;
    /**
     * Pixel gap between tick and label. Vertical labels are shifted by half of it (integer
     * division, 2) to centre them on the tick.
     */
    private static final int LABEL_GAP = 4;

    /**
     * Axis range and tick step, valid only after initMinMaxValue, which keeps maxValue above
     * minValue. On a log axis mainUnit holds the base, the factor between neighbouring ticks.
     */
    protected double minValue = 0;
    protected double maxValue = 1;
    protected double mainUnit = 1;

    private int position = AXIS_BOTTOM;
    /**
     * Once true it never resets, so later setAxisType calls cannot overwrite an explicit position.
     */
    private boolean positionSet = false;
    private String axisType = "xAxis";
    private boolean isLog = false;
    private double logBase = 10;
    private boolean axisReversed = false;
    private boolean isPercentage = false;
    private boolean drawBetweenTick = true;
    private boolean arrowShow = false;

    /**
     * Set by the setCustom* methods and never cleared. They make initMinMaxValue keep the stored
     * end or unit instead of computing it.
     */
    private boolean customMinValue = false;
    private boolean customMaxValue = false;
    private boolean customMainUnit = false;

    private Color lineColor = Color.GRAY;
    /**
     * A style of 0 makes draw skip the axis line. Likewise a mainGridStyle of 0 suppresses grid
     * lines.
     */
    private int lineStyle = 1;
    private int mainGridStyle = 0;
    private Color mainGridColor = new Color(192, 192, 192);
    private FRFont font = FRFont.getInstance();
    /**
     * Optional label format. When it is null or rejects a number, formatValue falls back to
     * decimal or percent patterns.
     */
    private Format format;

    public void setPosition(int position) {
        this.position = position;
        this.positionSet = true;
    }

    public int getPosition() {
        return position;
    }

    public boolean isHorizontal() {
        return position == AXIS_TOP || position == AXIS_BOTTOM;
    }

    /**
     * 轴的种类: "xAxis", "yAxis", "secondAxis". 没有指定位置时, 分别放在下, 左, 右.
     */
    public void setAxisType(String axisType) {
        this.axisType = axisType;
        // An explicit position always wins, whether setPosition is called before or after this
        // method. Any unrecognised type defaults to the bottom.
        if (!positionSet) {
            if (ComparatorUtils.equals(axisType, "yAxis")) {
                position = AXIS_LEFT;
            } else if (ComparatorUtils.equals(axisType, "secondAxis")) {
                position = AXIS_RIGHT;
            } else {
                position = AXIS_BOTTOM;
            }
        }
    }

    public String getAxisType() {
        return axisType;
    }

    public void setLog(boolean isLog) {
        this.isLog = isLog;
    }

    public boolean isLog() {
        return isLog;
    }

    public void setLogBase(double logBase) {
        // A base of 1 or less would give a logarithm of zero or below and break the tick and ratio
        // divisions, so such bases revert to 10.
        this.logBase = logBase > 1 ? logBase : 10;
    }

    public double getLogBase() {
        return logBase;
    }

    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

    public boolean hasAxisReversed() {
        return axisReversed;
    }

    public void setPercentage(boolean isPercentage) {
        this.isPercentage = isPercentage;
    }

    public boolean isPercentage() {
        return isPercentage;
    }

    /**
     * 分类画在两个刻度之间(柱形图)还是画在刻度上.
     */
    public void setDrawBetweenTick(boolean drawBetweenTick) {
        this.drawBetweenTick = drawBetweenTick;
    }

    public boolean isDrawBetweenTick() {
        return drawBetweenTick;
    }

    public void setArrowShow(boolean arrowShow) {
        this.arrowShow = arrowShow;
    }

    public boolean isArrowShow() {
        return arrowShow;
    }

    /**
     * 固定最小值(不再自动计算).
     */
    public void setCustomMinValue(double value) {
        this.customMinValue = true;
        this.minValue = value;
    }

    public void setCustomMaxValue(double value) {
        this.customMaxValue = true;
        this.maxValue = value;
    }

    public void setCustomMainUnit(double value) {
        // A non-positive unit is ignored, which keeps mainUnit positive for the floor/ceil
        // divisions and the tick count.
        if (value > 0) {
            this.customMainUnit = true;
            this.mainUnit = value;
        }
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public double getMainUnit() {
        return mainUnit;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineStyle(int lineStyle) {
        this.lineStyle = lineStyle;
    }

    public void setMainGridStyle(int mainGridStyle) {
        this.mainGridStyle = mainGridStyle;
    }

    public void setMainGridColor(Color mainGridColor) {
        this.mainGridColor = mainGridColor;
    }

    public void setFont(FRFont font) {
        this.font = font;
    }

    public FRFont getFont() {
        return font;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * 由数据的最小, 最大值算出坐标轴的范围和主刻度单位(自定义的值保持不变).
     * 普通轴: 刻度单位取 1, 2, 5 乘以10的幂, 使刻度数接近5; 数据离0较近时范围包含0.
     * 对数轴: 范围取底数的整数次幂.
     */
    public void initMinMaxValue(double min, double max) {
        // A min above max is taken as no data. A plain axis then spans 0..1 and a log axis
        // 0..logBase, and initLogMinMax turns that 0 into 1.
        if (min > max) {
            // 没有数据
            min = 0;
            max = isLog ? logBase : 1;
        }
        if (isLog) {
            initLogMinMax(min, max);
            return;
        }
        // With data 40..100 the spread is 0.6 of max, so min becomes 0. With data 90..100 it is
        // 0.1, so the range stays near the data. Custom ends are never moved.
        if (!customMinValue && min > 0 && (max - min) / max > ZERO_INCLUDE_RATIO) {
            min = 0;
        }
        // Mirror case for all-negative data: -100..-40 gives (-100+40)/-100 = 0.6, so max becomes
        // 0.
        if (!customMaxValue && max < 0 && (min - max) / min > ZERO_INCLUDE_RATIO) {
            max = 0;
        }
        if (customMinValue) {
            min = minValue;
        }
        if (customMaxValue) {
            max = maxValue;
        }
        // A zero-width range would make the unit and ratio divide by zero. So 5..5 becomes 0..5
        // and -5..-5 becomes -5..0. Both 0..0 and a range pinned by custom ends become min..min+1.
        if (min == max) {
            if (max > 0 && !customMinValue) {
                min = 0;
            } else if (max < 0 && !customMaxValue) {
                max = 0;
            } else {
                max = min + 1;
            }
        }
        if (!customMainUnit) {
            // Aims at about five segments: 0..100 gives raw 20 and unit 20, while 90..100 gives
            // raw 2 and unit 2.
            mainUnit = calculateNiceUnit((max - min) / PREFERRED_TICK_COUNT);
        }
        // Computed ends snap outward to multiples of the unit, so 3..97 with unit 20 becomes
        // 0..100. Custom ends stay exact, so the first or last tick may then fall off the unit
        // grid.
        minValue = customMinValue ? min : Math.floor(min / mainUnit) * mainUnit;
        maxValue = customMaxValue ? max : Math.ceil(max / mainUnit) * mainUnit;
        // Covers custom values that meet or cross, leaving at least one unit of range.
        if (maxValue <= minValue) {
            maxValue = minValue + mainUnit;
        }
    }

    private void initLogMinMax(double min, double max) {
        // Ends are rounded to whole powers of the base. The 1e-10 nudges stop exact powers such as
        // 1000 from slipping to a neighbouring power through floating error. Example with base 10
        // and data 3..250: log10 3 = 0.48 floors to 0, giving 1, and log10 250 = 2.40 ceils to 3,
        // giving 1000.
        double lnBase = Math.log(logBase);
        // A custom min is used only if it is positive, and a custom max only if it lies above the
        // chosen min, because logarithms need positive, ordered ends. Otherwise non-positive data
        // fall back to 1 and logBase.
        if (customMinValue && minValue > 0) {
            min = minValue;
        } else {
            min = min > 0 ? Math.pow(logBase, Math.floor(Math.log(min) / lnBase + 1e-10)) : 1;
        }
        if (customMaxValue && maxValue > min) {
            max = maxValue;
        } else {
            max = max > 0 ? Math.pow(logBase, Math.ceil(Math.log(max) / lnBase - 1e-10)) : logBase;
        }
        // Guarantees at least one power of the base. For example, a custom min of 1000 with a data
        // max of 500 yields 1000..10000.
        if (max <= min) {
            max = min * logBase;
        }
        minValue = min;
        maxValue = max;
        mainUnit = logBase;
    }

    /**
     * 不小于 raw 的最小的 1, 2, 5 乘以10的幂.
     */
    public static double calculateNiceUnit(double raw) {
        // Non-positive, NaN or infinite input yields 1, so callers never receive a zero or invalid
        // unit.
        if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 1;
        }
        // Splits raw into a power of ten and a residual in [1,10), then rounds the residual up to
        // 1, 2, 5 or 10. So 3.7 gives 5, 7 gives 10, and 0.23 has magnitude 0.1 and residual 2.3,
        // giving 0.5. The 1e-9 slack keeps a value like 2.0000000001 at 2.
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double nice;
        if (residual <= 1 + 1e-9) {
            nice = 1;
        } else if (residual <= 2 + 1e-9) {
            nice = 2;
        } else if (residual <= 5 + 1e-9) {
            nice = 5;
        } else {
            nice = 10;
        }
        return nice * magnitude;
    }

    /**
     * 轴的长度(像素).
     */
    public double getAxisLength() {
        // With no bounds the length is zero, so every value maps to the origin.
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return 0;
        }
        return isHorizontal() ? bounds.getWidth() : bounds.getHeight();
    }

    /**
     * 数值在轴上所占的比例, 最小值为0, 最大值为1.
     */
    protected double getRatio(double value) {
        double ratio;
        // The log ratio compares logarithms, so each power of the base gets equal length.
        // Non-positive values have no logarithm and are placed at the minimum.
        if (isLog) {
            if (value <= 0) {
                value = minValue;
            }
            ratio = (Math.log(value) - Math.log(minValue)) / (Math.log(maxValue) - Math.log(minValue));
        } else {
            ratio = (value - minValue) / (maxValue - minValue);
        }
        // Reversal mirrors the ratio, so minValue lands at the far end of the axis.
        return axisReversed ? 1 - ratio : ratio;
    }

    /**
     * 数值对应的点, 相对区域左上角.
     */
    public Point2D getPoint2D(double value) {
        double length = getAxisLength() * getRatio(value);
        if (isHorizontal()) {
            return new Point2D.Double(length, 0);
        }
        // Screen y grows downward, so a vertical axis measures from its bottom. Length 200 and
        // ratio 0.25 give y = 150, which places larger values higher.
        return new Point2D.Double(0, getAxisLength() - length);
    }

    /**
     * 数值对应的点, 绘图区坐标.
     */
    public Point2D getPointInBounds(double value) {
        Point2D p = getPoint2D(value);
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return p;
        }
        // Adds the bounds origin. Without bounds the relative point is returned unchanged.
        return new Point2D.Double(bounds.getX() + p.getX(), bounds.getY() + p.getY());
    }

    /**
     * 两个数值之间的像素长度.
     */
    public double get2ValueLength(double value1, double value2) {
        return Math.abs(getAxisLength() * (getRatio(value1) - getRatio(value2)));
    }

    /**
     * 一个主刻度单位的像素长度.
     */
    public double getUnitLen() {
        if (isLog) {
            // On a log axis one unit is one power of the base, so the length is divided by the
            // number of powers spanned. The max(1, …) avoids dividing by zero when the range
            // covers less than one power.
            return getAxisLength() / Math.max(1, Math.round(Math.log(maxValue / minValue) / Math.log(logBase)));
        }
        return getAxisLength() * mainUnit / (maxValue - minValue);
    }

    /**
     * 第index个分类在轴上的值. 数值轴上就是它本身.
     */
    public double getTickIndex4Value(int index) {
        // Identity here. Callers turn a category index into an axis value through this method, so
        // an override can shift where categories sit.
        return index;
    }

    /**
     * 另一根轴与本轴相交的值: 范围包含0时为0, 否则为离0近的端点.
     */
    public double getCrossValueInPlot() {
        // A log axis has no zero, so the other axis crosses it at its minimum.
        if (isLog) {
            return minValue;
        }
        if (minValue > 0) {
            return minValue;
        }
        if (maxValue < 0) {
            return maxValue;
        }
        return 0;
    }

    /**
     * 所有主刻度的值.
     */
    public double[] getTickValues() {
        if (isLog) {
            // Log ticks are successive powers starting from minValue: 1..1000 with base 10 gives
            // 1, 10, 100 and 1000.
            int count = (int) Math.round(Math.log(maxValue / minValue) / Math.log(logBase));
            double[] values = new double[count + 1];
            for (int i = 0; i <= count; i++) {
                values[i] = minValue * Math.pow(logBase, i);
            }
            return values;
        }
        // Rounding absorbs small floating error in the quotient. A negative or over-1000 count
        // collapses to one segment, which keeps the array bounded.
        int count = (int) Math.round((maxValue - minValue) / mainUnit);
        if (count < 0 || count > 1000) {
            count = 1;
        }
        double[] values = new double[count + 1];
        for (int i = 0; i <= count; i++) {
            // 消除累加误差
            values[i] = Double.parseDouble(new DecimalFormat("0.##########").format(minValue + i * mainUnit));
        }
        return values;
    }

    /**
     * 刻度的文字.
     */
    public String[] getTickLabels() {
        // Labels follow the tick values one to one, so label i sits at getLabelValue(i).
        double[] values = getTickValues();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = formatValue(values[i]);
        }
        return labels;
    }

    /**
     * 刻度文字对应的值(分类轴上为分类序号+0.5或刻度序号).
     */
    public double getLabelValue(int labelIndex) {
        return getTickValues()[labelIndex];
    }

    protected String formatValue(double value) {
        // A Format that rejects a Double throws IllegalArgumentException. The exception is
        // swallowed and the default pattern below applies.
        if (format != null) {
            try {
                return format.format(new Double(value));
            } catch (IllegalArgumentException e) {
                // 格式不适用于数字时用默认格式
            }
        }
        if (isPercentage) {
            // The percent pattern multiplies by 100, so 0.256 is shown as 25.6%.
            return new DecimalFormat("#0.##%").format(value);
        }
        // Shows up to ten decimals with trailing zeros trimmed, so 0.5 stays 0.5 and 20 stays 20.
        return new DecimalFormat("#0.##########").format(value);
    }

    /**
     * 刻度文字所占的最大宽高(加上刻度线和间隙), 水平轴取高度, 竖直轴取宽度.
     */
    public double getPreferredThickness() {
        String[] labels = getTickLabels();
        // Measures text without a Graphics, using an identity transform with anti-aliasing and
        // fractional metrics on. The result is the space the axis needs beside the plot.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        Font f = font == null ? FRFont.getInstance() : font;
        double max = 0;
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null) {
                continue;
            }
            Rectangle2D r = f.getStringBounds(labels[i], frc);
            // A horizontal axis stacks its labels under or over the line, so text height matters.
            // A vertical axis needs room for its widest label.
            max = Math.max(max, isHorizontal() ? r.getHeight() : r.getWidth());
        }
        return max + TICK_LENGTH + LABEL_GAP;
    }

    /**
     * 画主网格线, plotBounds 为绘图区(本地坐标, 左上角为0,0)的大小.
     */
    public void drawGridLine(Graphics g, Rectangle2D plotBounds) {
        // A grid style of 0 or a missing colour draws no grid.
        if (mainGridStyle == 0 || mainGridColor == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(mainGridColor);
        double[] values = getTickValues();
        for (int i = 0; i < values.length; i++) {
            // Draws one line per tick, across the full plot height for a horizontal axis or the
            // full width for a vertical one.
            Point2D p = getPointInBounds(values[i]);
            if (isHorizontal()) {
                GraphHelper.drawLine(g2d, p.getX(), 0, p.getX(), plotBounds.getHeight(), mainGridStyle);
            } else {
                GraphHelper.drawLine(g2d, 0, p.getY(), plotBounds.getWidth(), p.getY(), mainGridStyle);
            }
        }
    }

    /**
     * 画轴线, 刻度线和刻度文字.
     */
    public void draw(Graphics g, int resolution) {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(lineColor == null ? Color.GRAY : lineColor);
        // The line sits on the bounds edge facing the plot. A left axis uses its right edge and a
        // top axis its bottom edge; bottom and right axes use their top or left edge.
        double lineX = position == AXIS_LEFT ? bounds.getMaxX() : bounds.getX();
        double lineY = position == AXIS_TOP ? bounds.getMaxY() : bounds.getY();
        if (lineStyle != 0) {
            if (isHorizontal()) {
                GraphHelper.drawLine(g2d, bounds.getX(), lineY, bounds.getMaxX(), lineY, lineStyle);
            } else {
                GraphHelper.drawLine(g2d, lineX, bounds.getY(), lineX, bounds.getMaxY(), lineStyle);
            }
        }
        Font f = font == null ? FRFont.getInstance() : font;
        g2d.setFont(f);
        // When the font has a foreground colour, the text uses it instead of the line colour.
        if (font != null && font.getForeground() != null) {
            g2d.setPaint(font.getForeground());
        }
        FontRenderContext frc = g2d.getFontRenderContext();
        String[] labels = getTickLabels();
        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null || labels[i].length() == 0) {
                continue;
            }
            double value = getLabelValue(i);
            // Labels whose value lies outside the range are skipped; this can happen when
            // getLabelValue is overridden.
            if (value < Math.min(minValue, maxValue) || value > Math.max(minValue, maxValue)) {
                continue;
            }
            Point2D p = getPointInBounds(value);
            Rectangle2D r = f.getStringBounds(labels[i], frc);
            double x;
            double y;
            if (isHorizontal()) {
                // Horizontal labels are centred on their tick. Under a bottom axis they drop by
                // tick length plus text height; over a top axis they rise by tick length plus gap.
                x = p.getX() - r.getWidth() / 2;
                y = position == AXIS_BOTTOM ? lineY + TICK_LENGTH + r.getHeight() : lineY - TICK_LENGTH - LABEL_GAP;
            } else {
                // Left-axis labels end one tick length before the line, and right-axis labels
                // start one tick length after it. y centres the text on the tick, less half the
                // gap.
                x = position == AXIS_LEFT ? lineX - TICK_LENGTH - r.getWidth() : lineX + TICK_LENGTH;
                y = p.getY() + r.getHeight() / 2 - LABEL_GAP / 2;
            }
            GraphHelper.drawString(g2d, labels[i], x, y);
        }
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        // Labels are computed from the range stored at call time.
        JSONObject js = super.toJSONObject(repo);
        js.put("axisType", axisType);
        js.put("position", position);
        js.put("minValue", minValue);
        js.put("maxValue", maxValue);
        js.put("mainUnit", mainUnit);
        js.put("isLog", isLog);
        js.put("logBase", logBase);
        js.put("axisReversed", axisReversed);
        js.put("isPercentage", isPercentage);
        js.put("drawBetweenTick", drawBetweenTick);
        js.put("arrowShow", arrowShow);
        js.put("mainGridStyle", mainGridStyle);
        if (mainGridColor != null) {
            js.put("mainGridColor", StableUtils.javaColorToCSSColor(mainGridColor));
        }
        if (lineColor != null) {
            js.put("lineColor", StableUtils.javaColorToCSSColor(lineColor));
        }
        js.put("lineStyle", lineStyle);
        JSONArray labels = new JSONArray();
        String[] tickLabels = getTickLabels();
        for (int i = 0; i < tickLabels.length; i++) {
            labels.put(tickLabels[i]);
        }
        js.put("labels", labels);
        return js;
    }

    public boolean equals(Object ob) {
        // After the superclass check, compares position, type, range, unit and the log, reversed,
        // percentage and between-tick flags.
        if (!(ob instanceof AxisGlyph) || !super.equals(ob)) {
            return false;
        }
        AxisGlyph other = (AxisGlyph) ob;
        return other.position == position && ComparatorUtils.equals(other.axisType, axisType)
                && other.minValue == minValue && other.maxValue == maxValue && other.mainUnit == mainUnit
                && other.isLog == isLog && other.axisReversed == axisReversed
                && other.isPercentage == isPercentage && other.drawBetweenTick == drawBetweenTick;
    }
}
