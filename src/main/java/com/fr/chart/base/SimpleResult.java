/*
 * Wraps a zero-based series index so that condition evaluation can see it. A null condition
 * evaluates to false, and toResult hands a matching column back as a one-based number.
 */
package com.fr.chart.base;

import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Result;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;

public class SimpleResult implements Result {
    private int seriesIndex;

    public SimpleResult(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public boolean evalWithCondition(Condition condition, Calculator cal) {
        return condition != null && condition.eval(this, cal);
    }

    public Object toResult(CommonCondition cc) {
        String columnName = cc.getColumnName();
        if (ComparatorUtils.equals(columnName, ChartConstants.SERIES_INDEX) || ArrayUtils.contains(ChartConstants.SERIES_INDEX_KEYS, columnName)) {
            // The index is one-based for conditions, so series index 0 is reported as 1.
            return this.seriesIndex + 1;
        }
        return this;
    }
}
