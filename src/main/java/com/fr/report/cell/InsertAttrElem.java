/*
 * Mixed into TemplateCellElement and WriteCellElement; it only gets and sets the attribute,
 * leaving the policy to CellInsertPolicyAttr.
 */
package com.fr.report.cell;

import com.fr.report.cell.cellattr.CellInsertPolicyAttr;

/**
 * An element with a policy for the value of inserted rows or columns.
 */
public interface InsertAttrElem {

    public CellInsertPolicyAttr getCellInsertPolicyAttr();

    public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr);
}
