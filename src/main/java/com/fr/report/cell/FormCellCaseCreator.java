/*
 * Single shared creator behind a private constructor; each call still returns a new
 * DefaultFormCellElement, never a shared cell.
 */
package com.fr.report.cell;

/**
 * Creates form cells.
 */
public class FormCellCaseCreator implements CellElementCaseCreator {

    private static FormCellCaseCreator SC = new FormCellCaseCreator();

    private FormCellCaseCreator() {
    }

    public static FormCellCaseCreator getInstance() {
        return SC;
    }

    public CellElement createDefaultCellElementCase() {
        return new DefaultFormCellElement();
    }
}
