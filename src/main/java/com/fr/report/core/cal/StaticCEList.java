/*
 * Holds the BoxCE results collected for one static cell position (column, row), together with the
 * bounds of the area they were generated in. The fields are package-private and are read directly
 * by StaticCEListHelper.
 */
package com.fr.report.core.cal;

/**
 * 静态单元格位置上的扩展结果列表, 及其生成区域的边界.
 */

public final class StaticCEList {

    BoxCE[] ce_array;
    int column, row;
    int gen_left, gen_top, gen_right, gen_bottom;

    /**
     * ce_array stays null until the first push.
     */
    StaticCEList(int column, int row, int gen_left,
                 int gen_top, int gen_right, int gen_bottom) {
        this.column = column;
        this.row = row;
        this.gen_left = gen_left;
        this.gen_right = gen_right;
        this.gen_top = gen_top;
        this.gen_bottom = gen_bottom;
    }

    /**
     * The first push keeps the passed array itself. Later pushes allocate a new array and copy
     * both in push order, so pushes of 2 and then 3 boxes give 5.
     */
    void push_ce_array(BoxCE[] ce_box_array) {
        if (ce_array == null) {
            ce_array = ce_box_array;
            return;
        } else {
            BoxCE[] old_array = ce_array;
            ce_array = new BoxCE[old_array.length + ce_box_array.length];
            System.arraycopy(old_array, 0, ce_array, 0, old_array.length);
            for (int i = 0; i < ce_box_array.length; i++) {
                ce_array[i + old_array.length] = ce_box_array[i];
            }
        }
    }

    /**
     * Produces text such as "5*[2,3]★[1,0,4,6]". It needs at least one push first, since it reads
     * ce_array.length.
     */
    public String toString() {
        return new StringBuilder().append(ce_array.length).append("*[")
                .append(column).append(",").append(row).append("]")
                .append("★").append("[").append(gen_left).append(",")
                .append(gen_top).append(",").append(gen_right).append(",")
                .append(gen_bottom).append("]").toString();
    }
}
