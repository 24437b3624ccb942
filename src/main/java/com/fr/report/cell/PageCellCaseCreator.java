/*
 * Single shared creator behind a private constructor; each call still returns a new
 * DefaultPageCellElement, never a shared cell.
 */
package com.fr.report.cell;

/**
 * Creates page (result) cells.
 */
public class PageCellCaseCreator implements CellElementCaseCreator {

    private static PageCellCaseCreator SC = new PageCellCaseCreator();

    private PageCellCaseCreator() {
    }

    public static PageCellCaseCreator getInstance() {
        return SC;
    }

    public CellElement createDefaultCellElementCase() {
        return new DefaultPageCellElement();
    }
}
