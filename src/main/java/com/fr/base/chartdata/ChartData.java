package com.fr.base.chartdata;

import com.fr.base.present.Present;
import com.fr.script.Calculator;

import java.io.Serializable;

/**
 * Data computed for a chart: a list of category labels and, per chart kind, the values.
 */
public interface ChartData extends Serializable {

    /**
     * @return the number of category labels
     */
    public int getCategoryLabelCount();

    /**
     * @param categoryIndex index of the category
     * @return the label as computed, before any present formatting
     */
    public Object getCategoryOriginalLabel(int categoryIndex);

    /**
     * @param categoryIndex index of the category
     * @return the label to show (formatted), or the original label when there is none
     */
    public Object getCategoryPresentLabel(int categoryIndex);

    /**
     * Keeps the first topCate categories and topSeries series (-1 keeps all); the rest are merged
     * into an "other" entry or dropped; null categories/series are dropped when asked.
     */
    public void dealDiscard(int topCate, int topSeries, boolean discardOtherCate, boolean discardOtherSeries,
                            boolean discardNullCate, boolean discardNullSeries);

    /**
     * Computes the labels to show through the presents (a null present keeps the original label).
     */
    public void dealPresent(Present categoryPresent, Present seriesPresent, Calculator calculator);

    /**
     * Thins out data too large to draw.
     */
    public void dealHugeData();
}
