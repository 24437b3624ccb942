/*
 * Copies an action's current repository and cell into a CellHTMLWriterAdapter, so that the adapter
 * writes for the same cell.
 */
package com.fr.web.output.json.cell;

import com.fr.web.output.adapter.CellHTMLWriterAdapter;

/**
 * Hands the cell and repository of a build action to the cell writer it uses.
 */
public class CellWriterUpdater {

    private AbstractCellBuildAction action;
    private CellHTMLWriterAdapter adapter;

    public CellWriterUpdater(AbstractCellBuildAction action, CellHTMLWriterAdapter adapter) {
        this.action = action;
        this.adapter = adapter;
    }

    public void update() {
        adapter.setRepository(action.getRepository());
        // The repository is always copied, even when null, but a null cell is skipped, so the
        // adapter keeps its previous cell.
        if (action.getCell() != null) {
            adapter.updateCell(action.getCell());
        }
    }
}
