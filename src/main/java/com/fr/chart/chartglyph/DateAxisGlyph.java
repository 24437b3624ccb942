/*
 * Date category axis whose values count dates in the main unit returned by getMainType.
 * initMinMaxValue turns a millisecond range into that unit, and each category is placed by parsing
 * its label as a date. Tick values are turned back into dates for their labels, using a pattern
 * picked by the unit index.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartBaseUtils;
import com.fr.general.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期坐标轴: 值为以主单位(年/月/日/时/分/秒, 见 ChartBaseUtils.DATE_XXX)计的日期数,
 * 分类的位置由分类文字的日期决定.
 */
public class DateAxisGlyph extends CategoryAxisGlyph {
    private static final long serialVersionUID = -2208646564911736711L;

    /**
     * Indexed by getMainType; out-of-range types are clamped to the first or last pattern.
     */
    private static final String[] PATTERNS = {"yyyy", "yyyy-MM", "yyyy-MM-dd", "MM-dd HH", "HH:mm", "HH:mm:ss", "HH:mm:ss.SSS"};

    public DateAxisGlyph() {
    }

    /**
     * min, max 为毫秒数(date2Int 的毫秒单位), 换成主单位, 最大值多留一个单位.
     */
    public void initMinMaxValue(double min, double max) {
        // An empty range, where min is above max, falls back to the current time for both ends.
        if (min > max) {
            long now = System.currentTimeMillis();
            min = now;
            max = now;
        }
        int type = getMainType();
        double start = ChartBaseUtils.date2Int(ChartBaseUtils.long2Date((long) min, ChartBaseUtils.DATE_MILLISECOND), type);
        double end = ChartBaseUtils.date2Int(ChartBaseUtils.long2Date((long) max, ChartBaseUtils.DATE_MILLISECOND), type);
        minValue = Math.floor(start);
        // Both ends are floored to whole units and the max gets one more, so 3.4 to 7.2 becomes 3
        // to 8 with a tick step of one unit.
        maxValue = Math.floor(end) + 1;
        mainUnit = 1;
    }

    /**
     * 分类文字是日期时, 取它在轴上的值; 否则按序号排在最小值之后.
     */
    public double getTickIndex4Value(int index) {
        if (index >= 0 && index < categoryLabelList.size()) {
            Date date = DateUtils.object2Date(categoryLabelList.get(index), true);
            if (date != null) {
                return ChartBaseUtils.date2Int(date, getMainType());
            }
        }
        // Non-date labels and out-of-range indexes fall back to minValue plus the index.
        return minValue + index;
    }

    public String[] getTickLabels() {
        double[] values = getTickValues();
        int type = getMainType();
        SimpleDateFormat format = new SimpleDateFormat(PATTERNS[Math.max(0, Math.min(PATTERNS.length - 1, type))]);
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = format.format(ChartBaseUtils.long2Date((long) values[i], type));
        }
        return labels;
    }

    public double getLabelValue(int labelIndex) {
        return getTickValues()[labelIndex];
    }

    public boolean equals(Object ob) {
        return ob instanceof DateAxisGlyph && super.equals(ob);
    }
}
