/*
 * Position and span accessors for grid cells; DefaultFormCellElement keeps them as plain ints,
 * starting at column 0, row 0 with spans of 1.
 */
package com.fr.report.cell;

import com.fr.stable.FCloneable;

/**
 * A rectangle of the grid: its top-left column and row and how many columns and rows it spans.
 */
public interface Cell extends FCloneable {

    public int getColumn();

    public void setColumn(int column);

    public int getRow();

    public void setRow(int row);

    public int getColumnSpan();

    public void setColumnSpan(int columnSpan);

    public int getRowSpan();

    public void setRowSpan(int rowSpan);
}
