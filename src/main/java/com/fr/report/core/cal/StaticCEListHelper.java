/*
 * Two singleton helpers let the same layout code work along either axis. ROW_LEAD_HELPER uses
 * gen_top and gen_bottom, sorts by gen_top and shifts only the row. COL_LEAD_HELPER mirrors this
 * with gen_left and gen_right and shifts only the column.
 */
package com.fr.report.core.cal;

import java.util.Comparator;

/**
 * 按行优先或列优先处理 StaticCEList 的辅助类
 */
public abstract class StaticCEListHelper {
    /**
     * Sorts ascending by gen_top, using subtraction of the two values.
     */
    private static final Comparator gen_top_comparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((StaticCEList) o1).gen_top - ((StaticCEList) o2).gen_top;
        }
    };
    private static final Comparator gen_left_comparator = new Comparator() {
        public int compare(Object o1, Object o2) {
            return ((StaticCEList) o1).gen_left - ((StaticCEList) o2).gen_left;
        }
    };
    /**
     * The row-lead helper keeps the column and adds both offsets to the row. For example, row 4
     * with 2 units inserted and a distance of 3 gives row 9.
     */
    static final StaticCEListHelper ROW_LEAD_HELPER = new StaticCEListHelper() {
        @Override
        public Comparator getGenComparator() {
            return gen_top_comparator;
        }

        @Override
        public int getLeftOrTop(StaticCEList br) {
            return br.gen_top;
        }

        @Override
        public int getRightOrBottom(StaticCEList br) {
            return br.gen_bottom;
        }

        @Override
        public int cc_box_column_by_staticcelist(StaticCEList staticcelist, int units_inserted, int summaryOfDistance) {
            return staticcelist.column;
        }

        @Override
        public int cc_box_row_by_staticcelist(StaticCEList staticcelist, int units_inserted, int summaryOfDistance) {
            return staticcelist.row + units_inserted + summaryOfDistance;
        }
    };
    /**
     * A mirror of ROW_LEAD_HELPER: the row is kept, and the column becomes column + units_inserted
     * + summaryOfDistance.
     */
    static final StaticCEListHelper COL_LEAD_HELPER = new StaticCEListHelper() {
        @Override
        public int getLeftOrTop(StaticCEList br) {
            return br.gen_left;
        }

        @Override
        public int getRightOrBottom(StaticCEList br) {
            return br.gen_right;
        }

        @Override
        public Comparator getGenComparator() {
            return gen_left_comparator;
        }

        @Override
        public int cc_box_column_by_staticcelist(StaticCEList staticcelist, int units_inserted, int summaryOfDistance) {
            return staticcelist.column + units_inserted + summaryOfDistance;
        }

        @Override
        public int cc_box_row_by_staticcelist(StaticCEList staticcelist, int units_inserted, int summaryOfDistance) {
            return staticcelist.row;
        }
    };

    public abstract Comparator getGenComparator();

    public abstract int getLeftOrTop(StaticCEList br);

    public abstract int getRightOrBottom(StaticCEList br);

    /**
     * These compute the new column and row of a box from its static position, the count of
     * inserted units and the accumulated distance.
     */
    public abstract int cc_box_column_by_staticcelist(StaticCEList staticcelist, int units_inserted, int summaryOfDistance);

    public abstract int cc_box_row_by_staticcelist(StaticCEList staticcelist, int units_inserted, int summaryOfDistance);
}
