/*
 * Adds stacking and per-series axis choice to the rectangle plot and supplies the numbers that
 * category renderers need to place values. A series goes to the second axis only when a second
 * axis exists and its AttrAxisPosition condition says "RIGHT". Every total is then taken only over
 * series on the same axis. Values flow from getValue, where null points count as 0, through
 * getDataPointPercentValue, which turns them into shares on a percentage axis. From there they
 * feed the stacking offsets of getPreSum4Area and getPreSum4Bar.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrAxisPosition;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类绘图区(柱形, 折线, 面积): x轴为分类轴, y轴(和第二y轴)为数值轴, 系列可以堆积.
 */
public abstract class CategoryPlotGlyph extends RectanglePlotGlyph {
    private static final long serialVersionUID = 2873360574620939436L;

    private boolean isStacked = false;

    public void setStacked(boolean isStacked) {
        this.isStacked = isStacked;
    }

    public boolean isStacked() {
        return isStacked;
    }

    /**
     * 系列所用的数值轴: 系列的轴属性为 "RIGHT" 且有第二轴时用第二轴, 否则用y轴.
     */
    public AxisGlyph getSeriesAxisGlyph(int seriesIndex) {
        if (getSecondAxisGlyph() != null && isOnSecondAxis(seriesIndex)) {
            return getSecondAxisGlyph();
        }
        return getyAxisGlyph();
    }

    private boolean isOnSecondAxis(int seriesIndex) {
        // An out-of-range index is treated as a first-axis series rather than causing a failure.
        if (seriesIndex < 0 || seriesIndex >= getSeriesSize()) {
            return false;
        }
        // The position is looked up through the condition collection, so a conditional attribute
        // can move a single series to the right axis.
        AttrAxisPosition position = (AttrAxisPosition) getConditionCollection()
                .getDataSeriesCondition(AttrAxisPosition.class, getSeries(seriesIndex), null);
        return position != null && ComparatorUtils.equals(position.getAxisPosition(), "RIGHT");
    }

    private boolean isSameAxis(int seriesIndex1, int seriesIndex2) {
        // Without a second axis every series shares one axis.
        return getSecondAxisGlyph() == null || isOnSecondAxis(seriesIndex1) == isOnSecondAxis(seriesIndex2);
    }

    private double getValue(int seriesIndex, int categoryIndex) {
        DataPoint dataPoint = getSeries(seriesIndex).getDataPoint(categoryIndex);
        // A null point contributes 0 to values and sums; the point at categoryIndex must exist in
        // the series.
        return dataPoint.isValueIsNull() ? 0 : dataPoint.getValue();
    }

    /**
     * 数据点在图上使用的值: 百分比轴上为占同轴所有系列该分类绝对值之和的比例, 否则为原值; 空值为0.
     */
    public double getDataPointPercentValue(int seriesIndex, int categoryIndex) {
        double value = getValue(seriesIndex, categoryIndex);
        AxisGlyph axis = getSeriesAxisGlyph(seriesIndex);
        if (axis == null || !axis.isPercentage()) {
            return value;
        }
        // Example: same-axis values 30, -10 and 60 have an absolute sum of 100, so the second
        // series gives -0.1. An all-zero category gives 0 instead of dividing by zero.
        double sum = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            if (isSameAxis(i, seriesIndex)) {
                sum += Math.abs(getValue(i, categoryIndex));
            }
        }
        return sum == 0 ? 0 : value / sum;
    }

    /**
     * 堆积面积图中, 前面各系列(同一轴)在该分类上值的和; 不堆积时为0.
     */
    public double getPreSum4Area(int seriesIndex, int categoryIndex) {
        if (!isStacked) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < seriesIndex; i++) {
            if (isSameAxis(i, seriesIndex)) {
                // Areas stack every earlier value whatever its sign, using the same percentage
                // conversion as the point itself.
                sum += getDataPointPercentValue(i, categoryIndex);
            }
        }
        return sum;
    }

    /**
     * 堆积柱形图中, 前面各系列(同一轴)在该分类上同号值的和: negative 为 true 时累加负值, 否则累加非负值.
     */
    public double getPreSum4Bar(int seriesIndex, int categoryIndex, boolean negative) {
        if (!isStacked) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < seriesIndex; i++) {
            if (!isSameAxis(i, seriesIndex)) {
                continue;
            }
            double value = getDataPointPercentValue(i, categoryIndex);
            // Positive and negative bars stack on separate piles. With earlier values 5 and -3,
            // series 2 starts at 5 when positive and at -3 when negative. Zero counts as
            // non-negative.
            if (negative ? value < 0 : value >= 0) {
                sum += value;
            }
        }
        return sum;
    }

    /**
     * 趋势线只在数据的分类范围内拟合(不向前预测), 所以分类轴的范围保持不变.
     */
    public void axisExtendsMaxMinValueWithTrendLine(AxisGlyph axisGlyph) {
        if (axisGlyph == null || getTrendLines().length == 0) {
            return;
        }
        // When any trend line exists, a non-date axis whose max is below min + category count is
        // extended. For example, min 0, max 3 and 5 categories re-initialise it to [0, 5], while a
        // larger max is left alone.
        double needMax = axisGlyph.getMinValue() + getCategoryCount();
        if (!(axisGlyph instanceof DateAxisGlyph) && axisGlyph.getMaxValue() < needMax) {
            axisGlyph.initMinMaxValue(axisGlyph.getMinValue(), needMax);
        }
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("isStacked", isStacked);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof CategoryPlotGlyph && super.equals(ob) && ((CategoryPlotGlyph) ob).isStacked == isStacked;
    }
}
