/*
 * Holds the shown value of filter boxes and attached rows or columns, always created as a 1x1 cell
 * with a null value.
 */
package com.fr.report.cell;

/**
 * 即时分析计算附件行/列以及筛选框的显示值
 * 
 */
public class ADHOCFilterAndGroupResultCellElement extends
        ADHOCFilterAndGroupCellElement {

    /*
     * 过滤框和附属行/列的默认格子,像非格式化报表一样,可以输入直接值和公式
     */
    public ADHOCFilterAndGroupResultCellElement(int column, int row,
            String colName) {
        super(column, row, 1, 1, null, colName);
    }
}
