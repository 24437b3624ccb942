/*
 * Holds meter chart data as two parallel arrays: category names and their values. The accessors
 * treat a null array as empty. dealDiscard drops each name/value pair whose value is not a number,
 * then applies the inherited top-N handling to both lists. dealPresent rebuilds the displayed
 * category labels from the original names.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.MeterData;
import com.fr.base.present.Present;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeterChartData extends TopChartData implements MeterData {

    private Object[] names;
    private Object[] values;

    public MeterChartData() {
        
    }
    
	public MeterChartData(Object[] names, Object[] values) {
		super();
		initsData(names, values);
	}

    /**
     * The arrays are stored as passed and are expected to have the same length, since index i of
     * each describes one pair.
     */
    public void initsData(Object[] names, Object[] values) {
        this.names = names;
        this.values = values;
    }
    
    public Object getCategoryOriginalLabel(int categoryIndex) {
        // An index past the end returns an empty string, while a negative index throws
        // ArrayIndexOutOfBoundsException.
        return (names != null && categoryIndex < names.length) ? names[categoryIndex] : "";
    }

    public int getCategoryLabelCount() {
        return names != null ? names.length : 0;
    }

	public Number getValue(int valueIndex) {
        return getObjectNumber(valueIndex, values);
	}

    public int getValuesCount() {
        return values == null ? 0 : values.length;
    }

    @Override
    public void dealDiscard(int topCate, int topSeries,
                            boolean isDiscardOtherCate, boolean isDiscardOtherSeries,
                            boolean isDiscardNullCate, boolean isDiscardNullSeries) {
        // Returns early only when nulls are kept and no top count is set (-1); any other
        // combination removes non-numeric pairs below.
        if (!isDiscardNullCate && topCate == -1) {
            return;
        }
        // Arrays.asList needs non-null arrays, so both must have been set before this runs.
        List nameList = new ArrayList(Arrays.asList(names));
        List valueList = new ArrayList(Arrays.asList(values));
        // Walking backwards keeps unvisited indexes stable during removal. Example: names [A,B,C]
        // with values [1,null,3] become [A,C] and [1,3].
        for (int i = nameList.size() - 1; i >= 0; i--) {
            if (Utils.objectToNumber(valueList.get(i), true) == null) {
                nameList.remove(i);
                valueList.remove(i);
            }
        }
        dealDiscardOtherList(topCate, isDiscardOtherCate, valueList, false);
        dealDiscardOtherList(topCate, isDiscardOtherCate, nameList, true);
        this.names = nameList.toArray();
        this.values = valueList.toArray();
    }

    @Override
    public void dealHugeData() {

    }

    @Override
    public void dealPresent(Present categoryPresent, Present seriesPresent, Calculator calculator) {
        // With no category presenter the existing labels are kept. Otherwise they are cleared and
        // one presented string is added for each original name.
        if (categoryPresent != null) {
            clearCate();
            for (int i = 0; i < getCategoryLabelCount(); i++) {
                addCategoryPresent(Utils.objectToString(categoryPresent.present(getCategoryOriginalLabel(i), calculator)));
            }
        }
    }
}
