/*
 * Keeps the ordered category labels, plus optional second- and third-level labels, and maps them
 * onto a numeric range in which each category owns one unit. The range starts empty (0 to 0). It
 * is set either by initMinMaxValue or by deletedRepeatLabel, which resizes it to the deduplicated
 * label count. Tick values come from that range and tick labels from the list. Positions come from
 * the base axis, except that a vertical axis of type "yAxis" is measured from the top. The extra
 * label levels only widen the preferred thickness and are carried into JSON, equality and clones.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类坐标轴: 范围是0到分类个数, 第i个分类占[i, i+1]一格.
 * 可以带第二, 第三层分类的文字.
 */
public class CategoryAxisGlyph extends AxisGlyph {
    private static final long serialVersionUID = 3408339001082567837L;

    /**
     * List order is category order; deletedRepeatLabel swaps in a new list rather than editing
     * this one.
     */
    protected List categoryLabelList = new ArrayList();
    private List secondLabelList = new ArrayList();
    private List thirdLabelList = new ArrayList();
    private int mainType = 1;
    private int secondType = 0;
    private boolean isZoom = true;

    /**
     * Starts with an empty range and a step of one, so every tick falls on a whole category
     * boundary.
     */
    public CategoryAxisGlyph() {
        minValue = 0;
        maxValue = 0;
        mainUnit = 1;
    }

    public void addCategoryLabel(Object label) {
        categoryLabelList.add(label);
    }

    public int getCategoryLabelCount() {
        return categoryLabelList.size();
    }

    public Object getCategoryLabel(int index) {
        return categoryLabelList.get(index);
    }

    public void addSecondLabel(Object label) {
        secondLabelList.add(label);
    }

    public void addThirdLabel(Object label) {
        thirdLabelList.add(label);
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public int getMainType() {
        return mainType;
    }

    public void setSecondType(int secondType) {
        this.secondType = secondType;
    }

    public int getSecondType() {
        return secondType;
    }

    /**
     * 分类多时是否允许缩放显示.
     */
    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    public boolean isZoom() {
        return isZoom;
    }

    /**
     * 去掉重复的分类文字(保留第一次出现的顺序), 范围随之变为新的分类个数.
     */
    public void deletedRepeatLabel() {
        // Quadratic scan using ComparatorUtils equality that keeps first occurrences: [A, B, A, C]
        // becomes [A, B, C], and maxValue then becomes minValue + 3.
        List result = new ArrayList();
        for (int i = 0; i < categoryLabelList.size(); i++) {
            Object label = categoryLabelList.get(i);
            boolean exists = false;
            for (int j = 0; j < result.size(); j++) {
                if (ComparatorUtils.equals(result.get(j), label)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                result.add(label);
            }
        }
        categoryLabelList = result;
        maxValue = minValue + categoryLabelList.size();
    }

    /**
     * 分类轴的范围直接取给定值, 主刻度单位为1.
     */
    public void initMinMaxValue(double min, double max) {
        minValue = min;
        // A max that is not above min is replaced so the axis always spans at least one category:
        // (2, 2) and (2, 1) both give [2, 3].
        maxValue = max > min ? max : min + 1;
        // The step is forced back to one category whatever it was before.
        mainUnit = 1;
    }

    public double[] getTickValues() {
        // One tick per category boundary: min 0 and max 4 give 0, 1, 2, 3, 4, so five ticks for
        // four cells. Rounding absorbs floating error, and a negative span is clamped so that the
        // tick at minValue always remains.
        int count = (int) Math.round(maxValue - minValue);
        double[] values = new double[Math.max(0, count) + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = minValue + i;
        }
        return values;
    }

    public String[] getTickLabels() {
        String[] labels = new String[categoryLabelList.size()];
        for (int i = 0; i < labels.length; i++) {
            Object label = categoryLabelList.get(i);
            // Null labels show as empty text rather than "null"; the array length follows the
            // label list, not the range.
            labels[i] = label == null ? "" : label.toString();
        }
        return labels;
    }

    public double getLabelValue(int labelIndex) {
        // When labels sit between ticks, the half-unit shift centres the label in its category
        // cell instead of putting it on the cell's left boundary.
        return getTickIndex4Value(labelIndex) + (isDrawBetweenTick() ? 0.5 : 0);
    }

    /**
     * 作为y轴(如甘特图)的竖直分类轴从上往下排列分类, 其他竖直分类轴(横向柱形图)从下往上.
     */
    public java.awt.geom.Point2D getPoint2D(double value) {
        // Horizontal axes, and vertical axes of any other type, use the base mapping; only a
        // vertical "yAxis" is handled here.
        if (isHorizontal() || !ComparatorUtils.equals(getAxisType(), "yAxis")) {
            return super.getPoint2D(value);
        }
        // x stays 0 and y grows with the value's ratio along the axis length, so lower values sit
        // nearer the top.
        return new java.awt.geom.Point2D.Double(0, getAxisLength() * getRatio(value));
    }

    public double getCrossValueInPlot() {
        // The crossing axis meets this axis at the start of the range.
        return minValue;
    }

    public double getPreferredThickness() {
        // One label row per level: with both second and third labels present the base thickness is
        // tripled, and with only one of them it is doubled.
        return super.getPreferredThickness() * (1 + (secondLabelList.isEmpty() ? 0 : 1) + (thirdLabelList.isEmpty() ? 0 : 1));
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("secondLabels", new JSONArray(secondLabelList));
        js.put("thirdLabels", new JSONArray(thirdLabelList));
        js.put("mainType", mainType);
        js.put("secondType", secondType);
        js.put("isZoom", isZoom);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof CategoryAxisGlyph && super.equals(ob)
                && ComparatorUtils.equals(((CategoryAxisGlyph) ob).categoryLabelList, categoryLabelList)
                && ComparatorUtils.equals(((CategoryAxisGlyph) ob).secondLabelList, secondLabelList)
                && ComparatorUtils.equals(((CategoryAxisGlyph) ob).thirdLabelList, thirdLabelList)
                && ((CategoryAxisGlyph) ob).mainType == mainType;
    }

    public Object clone() throws CloneNotSupportedException {
        CategoryAxisGlyph cloned = (CategoryAxisGlyph) super.clone();
        // The lists are copied so label edits on the clone don't reach this axis, but the label
        // objects themselves are shared.
        cloned.categoryLabelList = new ArrayList(categoryLabelList);
        cloned.secondLabelList = new ArrayList(secondLabelList);
        cloned.thirdLabelList = new ArrayList(thirdLabelList);
        return cloned;
    }
}
