/*
 * TemplateCellElement mixes this in; CellElement declares the same getter signature.
 */
package com.fr.report.cell;

import com.fr.report.cell.cellattr.CellExpandAttr;

/**
 * An element that expands during calculation.
 */
public interface ExpandAttrElem {

    public CellExpandAttr getCellExpandAttr();

    public void setCellExpandAttr(CellExpandAttr cellExpandAttr);
}
