/*
 * Adds write-report state to a result cell: an original value beside the current one with a reset,
 * separate delete flags for the cell and its column, and an insert flag, along with widget,
 * present, highlight and insert-policy access.
 */
package com.fr.report.cell;

/**
 * A result cell of a write (data entry) report: it keeps the original value, the present value
 * and whether it was deleted or newly inserted.
 */
public interface WriteCellElement extends ResultCellElement, WidgetAttrElem, DynamicAttrElem, InsertAttrElem, PresentValueElem {

    public Object getOriValue();

    public void setOriValue(Object oriValue);

    public void resetOriValue();

    public boolean isDel();

    public void setDel(boolean del);

    public boolean isColDel();

    public void setColDel(boolean colDel);

    public boolean isNewInsert();

    public void setNewInsert(boolean newInsert);
}
