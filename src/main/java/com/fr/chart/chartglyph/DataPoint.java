/*
 * Holds one value together with its series and category identity, and serves three roles. As a
 * Result it lets conditions test its series, category and value. It supplies parameters for label
 * templates. It draws through its drawImpl glyph plus an optional style. The value, percent value,
 * names and indices are all set from outside, and nothing here computes the percentage. The shape
 * comes from setShape or else from drawImpl, and that shape is what JSON reports as bounds. draw
 * and drawLabel are separate methods, so points and labels can be painted in separate passes.
 */
package com.fr.chart.chartglyph;

import com.fr.base.Parameter;
import com.fr.base.chart.Glyph;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.ChartConstants;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Result;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;

/**
 * 一个数据点: 值, 所在分类和系列, 绘制用的图形(drawImpl), 形状和标签.
 */
public class DataPoint extends SpecialGlyph implements Result {
    private static final long serialVersionUID = 3386011693961183245L;

    /** 标签模板中可用的参数名 */
    public static final String VALUE = "VALUE";
    public static final String CATEGORY = "CATEGORY";
    public static final String SERIES = "SERIES";
    public static final String PERCENT = "PERCENT";

    private double value;
    /**
     * Marks a missing value. The number in value is then hidden from labels and conditions but
     * still exported to JSON.
     */
    private boolean valueIsNull = false;
    /**
     * Set by the caller. Labels format it as PERCENT and JSON exports it, but it plays no part in
     * conditions or equality.
     */
    private double percentValue;
    private int categoryIndex;
    private int seriesIndex;
    private String categoryName;
    private String categoryOriginalName;
    private String seriesName;
    private String seriesOriginalName;

    /**
     * Protected so subclasses can reach the glyph that actually renders the point; draw, getShape,
     * equality and cloning go through it.
     */
    protected Glyph drawImpl;
    private Shape shape;
    private TextGlyph dataLabel;
    private ChartStyle dataPointStyle;

    public DataPoint() {
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean isValueIsNull() {
        return valueIsNull;
    }

    public void setValueIsNull(boolean valueIsNull) {
        this.valueIsNull = valueIsNull;
    }

    /**
     * 值占所在分类(饼图中为系列)总和的比例.
     */
    public double getPercentValue() {
        return percentValue;
    }

    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryOriginalName() {
        return categoryOriginalName;
    }

    public void setCategoryOriginalName(String categoryOriginalName) {
        this.categoryOriginalName = categoryOriginalName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesOriginalName() {
        return seriesOriginalName;
    }

    public void setSeriesOriginalName(String seriesOriginalName) {
        this.seriesOriginalName = seriesOriginalName;
    }

    public void setDrawImpl(Glyph drawImpl) {
        this.drawImpl = drawImpl;
    }

    public Glyph getDrawImpl() {
        return drawImpl;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * 数据点的形状: 设置过的形状, 否则为绘制图形的形状.
     */
    public Shape getShape() {
        if (shape != null) {
            return shape;
        }
        // With neither set the result is null, which also leaves shapeBounds out of the JSON.
        return drawImpl == null ? null : drawImpl.getShape();
    }

    public void setDataLabel(TextGlyph dataLabel) {
        this.dataLabel = dataLabel;
    }

    public TextGlyph getDataLabel() {
        return dataLabel;
    }

    public void setDataPointStyle(ChartStyle dataPointStyle) {
        this.dataPointStyle = dataPointStyle;
    }

    public ChartStyle getDataPointStyle() {
        return dataPointStyle;
    }

    /**
     * 标签模板用的参数: VALUE(按格式), CATEGORY, SERIES, PERCENT(按百分比格式).
     */
    public ParameterProvider[] getParameters4Labels(AttrContents contents) {
        // A null contents object means no value format and the default percent format.
        Format format = contents == null ? null : contents.getFormat();
        // Without a configured percent format, 0.256 prints as 25.6% and 0.5 as 50%.
        Format percentFormat = contents == null || contents.getPercentFormat() == null
                ? new DecimalFormat("#0.##%") : contents.getPercentFormat();
        // A null value prints as empty text, while the percent parameter is still formatted.
        Object valueText = valueIsNull ? "" : formatValue(format, value);
        return new ParameterProvider[]{
                new Parameter(VALUE, valueText),
                new Parameter(CATEGORY, categoryName == null ? "" : categoryName),
                new Parameter(SERIES, seriesName == null ? "" : seriesName),
                new Parameter(PERCENT, formatValue(percentFormat, percentValue))
        };
    }

    private static Object formatValue(Format format, double value) {
        if (format != null) {
            try {
                // A format that rejects a Double throws IllegalArgumentException and falls through
                // to plain text.
                return format.format(new Double(value));
            } catch (IllegalArgumentException e) {
                // 格式不适用于数字
            }
        }
        // Whole numbers print without a decimal part, so 3.0 becomes 3 while 2.5 stays 2.5. The
        // magnitude check keeps the long cast in range, and NaN or infinity fall through to
        // String.valueOf.
        if (value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    public boolean evalWithCondition(Condition condition, Calculator c) {
        // A null condition counts as not met.
        return condition != null && condition.eval(this, c);
    }

    /**
     * 条件中的列: 系列序号(从1开始), 系列名, 分类序号(从1开始), 分类名, 值.
     */
    public Object toResult(CommonCondition cc) {
        String columnName = cc.getColumnName();
        // Indices are reported one-based, so the first series answers 1.
        if (ComparatorUtils.equals(columnName, ChartConstants.SERIES_INDEX)
                || ArrayUtils.contains(ChartConstants.SERIES_INDEX_KEYS, columnName)) {
            return new Integer(seriesIndex + 1);
        } else if (ComparatorUtils.equals(columnName, ChartConstants.SERIES_NAME)
                || ArrayUtils.contains(ChartConstants.SERIES_NAME_KEYS, columnName)
                || ComparatorUtils.equals(columnName, ChartConstants.PROJECT_ID)
                || ArrayUtils.contains(ChartConstants.PROJECT_ID_KEYS, columnName)) {
            // Project id columns also resolve to the series name.
            return seriesName;
        } else if (ComparatorUtils.equals(columnName, ChartConstants.CATEGORY_INDEX)) {
            return new Integer(categoryIndex + 1);
        } else if (ComparatorUtils.equals(columnName, ChartConstants.CATEGORY_NAME)) {
            return categoryName;
        } else if (ComparatorUtils.equals(columnName, ChartConstants.VALUE)) {
            // A missing value reaches conditions as null rather than 0.
            return valueIsNull ? null : new Double(value);
        }
        // Unknown column names yield null.
        return null;
    }

    /**
     * 画图形和风格; 风格要求时不画原来的图形.
     */
    public void draw(Graphics g, int resolution) {
        // The style may suppress the underlying glyph, and the style itself is still painted
        // afterwards, on top.
        if (drawImpl != null && (dataPointStyle == null || !dataPointStyle.isAvoidOriginDraw())) {
            drawImpl.draw(g, resolution);
        }
        if (dataPointStyle != null) {
            dataPointStyle.paintStyle(g);
        }
    }

    public void drawLabel(Graphics g, int resolution) {
        // Labels without bounds have not been placed and are skipped.
        if (dataLabel != null && dataLabel.getBounds() != null) {
            dataLabel.draw(g, resolution);
        }
    }

    public String getType() {
        return "DataPoint";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("value", value);
        js.put("valueIsNull", valueIsNull);
        js.put("percentValue", percentValue);
        js.put("categoryIndex", categoryIndex);
        js.put("seriesIndex", seriesIndex);
        js.put("categoryName", categoryName);
        js.put("seriesName", seriesName);
        if (drawImpl != null) {
            js.put("drawImpl", drawImpl.toJSONObject(repo));
        }
        // Only the bounding box of the effective shape is exported, not its outline.
        Shape s = getShape();
        if (s != null) {
            Rectangle2D b = s.getBounds2D();
            JSONObject jb = new JSONObject();
            jb.put("x", b.getX());
            jb.put("y", b.getY());
            jb.put("width", b.getWidth());
            jb.put("height", b.getHeight());
            js.put("shapeBounds", jb);
        }
        if (dataLabel != null) {
            js.put("dataLabel", dataLabel.toJSONObject(repo));
        }
        return js;
    }

    public boolean equals(Object ob) {
        if (!(ob instanceof DataPoint)) {
            return false;
        }
        DataPoint other = (DataPoint) ob;
        // Compares the value, the null flag, the indices, the names and the drawImpl and label
        // glyphs; the percent value, shape and style take no part.
        return other.value == value && other.valueIsNull == valueIsNull && other.categoryIndex == categoryIndex
                && other.seriesIndex == seriesIndex && ComparatorUtils.equals(other.categoryName, categoryName)
                && ComparatorUtils.equals(other.seriesName, seriesName)
                && ComparatorUtils.equals(other.drawImpl, drawImpl)
                && ComparatorUtils.equals(other.dataLabel, dataLabel);
    }

    public Object clone() throws CloneNotSupportedException {
        DataPoint cloned = (DataPoint) super.clone();
        // drawImpl and dataLabel are cloned so the copy can be changed independently; shape and
        // dataPointStyle are not touched here.
        if (drawImpl != null) {
            cloned.drawImpl = (Glyph) drawImpl.clone();
        }
        if (dataLabel != null) {
            cloned.dataLabel = (TextGlyph) dataLabel.clone();
        }
        return cloned;
    }
}
