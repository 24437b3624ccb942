/*
 * A concrete analysis cell whose methods all return fixed defaults. It has no box element, zero
 * position and span, and no neighbour NE, and its position setters do nothing. Because
 * getBoxElement returns null, the inherited getAnalysisType and getSortType give 0 and writeXML
 * writes no BE tag.
 */
package com.fr.report.cell;

import com.fr.report.core.box.BoxElement;
import com.fr.report.core.cal.NE;

/**
 * 数据决策系统专用的元素格
 */
public class AbstractAnalyCellElementFull extends AbstractAnalyCellElement {
    public BoxElement getBoxElement() {
        return null;
    }

    public int getSonBoxCESize() {
        return 0;
    }

    public AnalyCellElement getSonBoxCE(int index) {
        return null;
    }

    public int getColumn() {
        return 0;
    }

    public void setColumn(int col) {
    }

    public int getColumnSpan() {
        return 0;
    }

    public void setColumnSpan(int colSpan) {
    }

    public int getRow() {
        return 0;
    }

    public void setRow(int row) {
    }

    public int getRowSpan() {
        return 0;
    }

    public void setRowSpan(int rowSpan) {
    }

    public NE getLeftNE() {
        return null;
    }

    public NE getUpNE() {
        return null;
    }
}
