/*
 * Holds category labels, series labels and a [series][category] value grid, plus second and third
 * category levels. Accessors return null for out-of-range indices, and getSeriesLabel prefers the
 * present labels built by dealPresent. dealDiscard copies the grid into lists and drops all-null
 * series and categories. It then passes to the inherited top-N trimming and writes all three
 * arrays back together, so labels and values stay aligned.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.present.Present;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Category x series chart data: one value per series and category, with optional second and
 * third category levels.
 */
public class NormalChartData extends TopChartData {

    private static final long serialVersionUID = 5320176433925460389L;
    /**
     * The constructor and setters replace null with an empty array, so label lookups never meet a
     * null array.
     */
    private Object[] categoryLabels = new Object[0];
    private Object[] seriesLabels = new Object[0];
    // [series][category]
    private Object[][] values = new Object[0][];
    private Object[] secondCates = new Object[0];
    private Object[] thirdCates = new Object[0];

    public NormalChartData() {
    }

    public NormalChartData(Object[] categoryLabels, Object[] seriesLabels, Object[][] values) {
        this.categoryLabels = categoryLabels == null ? new Object[0] : categoryLabels;
        this.seriesLabels = seriesLabels == null ? new Object[0] : seriesLabels;
        this.values = values == null ? new Object[0][] : values;
    }

    public int getCategoryLabelCount() {
        return categoryLabels.length;
    }

    public Object getCategoryOriginalLabel(int categoryIndex) {
        if (categoryIndex < 0 || categoryIndex >= categoryLabels.length) {
            return null;
        }
        return categoryLabels[categoryIndex];
    }

    public int getSeriesCount() {
        return seriesLabels.length;
    }

    public Object getSeriesOriginalLabel(int seriesIndex) {
        if (seriesIndex < 0 || seriesIndex >= seriesLabels.length) {
            return null;
        }
        return seriesLabels[seriesIndex];
    }

    /**
     * @return the present series label, or the original one when there is none
     */
    public Object getSeriesLabel(int seriesIndex) {
        // seriesPresentList is inherited and filled by dealPresent. An index past its end falls
        // back to the raw label; for example, with two present labels, index 2 returns
        // seriesLabels[2].
        if (seriesIndex >= 0 && seriesIndex < seriesPresentList.size()) {
            return seriesPresentList.get(seriesIndex);
        }
        return getSeriesOriginalLabel(seriesIndex);
    }

    /**
     * @return the value as a number, or null when it is missing or not a number
     */
    public Number getValueAt(int seriesIndex, int categoryIndex) {
        // Number conversion and bounds handling are left to the inherited getDataValue.
        return getDataValue(seriesIndex, categoryIndex, values);
    }

    public Object[] getSecondCates() {
        return secondCates;
    }

    public void setSecondCates(Object[] secondCates) {
        this.secondCates = secondCates == null ? new Object[0] : secondCates;
    }

    public Object[] getThirdCates() {
        return thirdCates;
    }

    public void setThirdCates(Object[] thirdCates) {
        this.thirdCates = thirdCates == null ? new Object[0] : thirdCates;
    }

    public void dealDiscard(int topCate, int topSeries, boolean discardOtherCate, boolean discardOtherSeries,
                            boolean discardNullCate, boolean discardNullSeries) {
        // Works on list copies so entries can be removed by index, and the fields are replaced
        // only at the end.
        List cateList = new ArrayList(Arrays.asList(categoryLabels));
        List seriesList = new ArrayList(Arrays.asList(seriesLabels));
        List value2D = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            List row = new ArrayList();
            // Each row is padded or cut to the category count. For example, 3 categories and a row
            // {1} give [1, null, null], and a null row gives all nulls.
            for (int j = 0; j < cateList.size(); j++) {
                row.add(values[i] != null && j < values[i].length ? values[i][j] : null);
            }
            value2D.add(row);
        }
        if (discardNullSeries) {
            // The loop runs backwards, so removing an index does not shift the ones still to
            // visit.
            for (int i = value2D.size() - 1; i >= 0; i--) {
                if (isAllNull((List) value2D.get(i))) {
                    value2D.remove(i);
                    // A value row with no matching series label is removed without touching
                    // seriesList.
                    if (i < seriesList.size()) {
                        seriesList.remove(i);
                    }
                }
            }
        }
        if (discardNullCate) {
            for (int j = cateList.size() - 1; j >= 0; j--) {
                boolean allNull = true;
                for (int i = 0; i < value2D.size() && allNull; i++) {
                    // A category is dropped only when no series holds a cell that
                    // Utils.objectToNumber turns into a number. The loop stops at the first such
                    // cell.
                    allNull = Utils.objectToNumber(((List) value2D.get(i)).get(j), true) == null;
                }
                if (allNull) {
                    cateList.remove(j);
                    // The same index is removed from every row, so the columns stay aligned with
                    // cateList.
                    for (int i = 0; i < value2D.size(); i++) {
                        ((List) value2D.get(i)).remove(j);
                    }
                }
            }
        }
        // Trimming runs only when topCate or topSeries is not -1. The grid is trimmed before the
        // two label lists.
        if (topCate != -1 || topSeries != -1) {
            dealDiscardOther2DValue(topCate, topSeries, discardOtherCate, discardOtherSeries, value2D);
            dealDiscardOtherList(topCate, discardOtherCate, cateList, true);
            dealDiscardOtherList(topSeries, discardOtherSeries, seriesList, true);
        }
        // All three fields are replaced together, so label counts and grid sizes agree afterwards.
        categoryLabels = cateList.toArray();
        seriesLabels = seriesList.toArray();
        values = new Object[value2D.size()][];
        for (int i = 0; i < value2D.size(); i++) {
            values[i] = ((List) value2D.get(i)).toArray();
        }
    }

    private boolean isAllNull(List row) {
        for (int i = 0; i < row.size(); i++) {
            if (Utils.objectToNumber(row.get(i), true) != null) {
                return false;
            }
        }
        return true;
    }

    public void dealPresent(Present categoryPresent, Present seriesPresent, Calculator calculator) {
        if (categoryPresent != null) {
            // When a Present is given, the present list is rebuilt from scratch with one entry per
            // label, in order. A null Present leaves that list as it was.
            clearCate();
            for (int i = 0; i < categoryLabels.length; i++) {
                addCategoryPresent(categoryPresent.present(categoryLabels[i], calculator));
            }
        }
        if (seriesPresent != null) {
            clearSeries();
            for (int i = 0; i < seriesLabels.length; i++) {
                addSeriesPresent(seriesPresent.present(seriesLabels[i], calculator));
            }
        }
    }

    public void dealHugeData() {
    }

    public boolean equals(Object ob) {
        // Compares the label arrays, the value grid deeply and secondCates, then the inherited
        // state.
        return ob instanceof NormalChartData
                && Arrays.equals(((NormalChartData) ob).categoryLabels, categoryLabels)
                && Arrays.equals(((NormalChartData) ob).seriesLabels, seriesLabels)
                && Arrays.deepEquals(((NormalChartData) ob).values, values)
                && ComparatorUtils.equals(((NormalChartData) ob).secondCates, secondCates)
                && super.equals(ob);
    }
}
