/*
 * Pairs a sheet index with a cell element. Two instances are equal only when the indexes match and
 * both hold the very same cell object, as compared with ==.
 */
package com.fr.report.core.cal;

import com.fr.report.cell.CellElement;

/**
 * CellElement 的相关单元格的引用包装类
 * 记录引用的Sheet和单元格
 *
 */

public class RelationElem {

    private int sheetIndex;
    private CellElement cell;

    public RelationElem(int sheetIndex, CellElement cell) {
        this.sheetIndex = sheetIndex;
        this.cell = cell;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public CellElement getCell() {
        return cell;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RelationElem && ((RelationElem) obj).sheetIndex == this.sheetIndex && ((RelationElem) obj).cell == this.cell;
    }

    @Override
    public int hashCode() {
        // Equal instances share a cell object, so their hashes agree. The cell must be non-null
        // here.
        return sheetIndex + 89 * cell.hashCode();
    }
}
