/*
 * Implemented by FormCellCaseCreator and PageCellCaseCreator, each reached as one shared instance.
 */
package com.fr.report.cell;

/**
 * Creates the empty cell that a cell case of a given kind holds.
 */
public interface CellElementCaseCreator {

    public CellElement createDefaultCellElementCase();
}
