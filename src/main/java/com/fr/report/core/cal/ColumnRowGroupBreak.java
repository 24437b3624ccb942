/*
 * Holds the sizes for splitting the indices of the opposite direction into groups of equal length,
 * and maps an index in that span to its zero-based group number.
 */
package com.fr.report.core.cal;

public class ColumnRowGroupBreak {
    private int group_move_back_length = 0;
    private int group_length = 0;
    private int[] oppo_oi_cr;
    private int oppoStartIndex;
    private int oppoEndIndex;
    private int group_count = 0;

    public ColumnRowGroupBreak() {
    }

    public ColumnRowGroupBreak(int group_move_back_length, int group_length, int[] oppo_oi_cr, int oppoStartIndex, int oppoEndIndex, int group_count) {
        this.group_move_back_length = group_move_back_length;
        this.group_length = group_length;
        this.oppo_oi_cr = oppo_oi_cr;//对方方向的原始位置
        this.oppoStartIndex = oppoStartIndex;//对方方向的首位位置
        this.oppoEndIndex = oppoEndIndex;//对方方向的结束位置
        this.group_count = group_count;
    }

    /**
     * Returns -1 when the index is before oppoStartIndex, after oppoEndIndex, or greater than the
     * length of oppo_oi_cr; otherwise integer division gives the group, e.g. start 2, group_length
     * 3, index 7 gives (7-2)/3 = 1. For an in-range index, group_length of 0 makes the division
     * throw ArithmeticException.
     */
    public int getGroupIdByIndex(int index) {
        if (index < oppoStartIndex || index > oppoEndIndex || index > oppo_oi_cr.length) {
            return -1;
        } else {
            return (index - oppoStartIndex) / group_length;
        }
    }

    public int getGroup_move_back_length() {
        return group_move_back_length;
    }

    public void setGroup_move_back_length(int group_move_back_length) {
        this.group_move_back_length = group_move_back_length;
    }

    public int getGroup_length() {
        return group_length;
    }

    public void setGroup_length(int group_length) {
        this.group_length = group_length;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }
}
