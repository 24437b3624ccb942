package com.fr.report.cell;

/**
 * A cell of a calculated (result) report.
 */
public interface ResultCellElement extends CellElement {

    /**
     * True for a cell of a write (data entry) report.
     */
    public boolean isWriter();

    /**
     * True for a cell of an analysis (view) report.
     */
    public boolean isView();
}
