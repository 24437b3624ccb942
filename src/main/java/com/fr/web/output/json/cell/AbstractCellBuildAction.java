/*
 * Base of the per-cell JSON builders. Callers set the cell and repository, may call update, and
 * then call buildDataTo with the cell's JSON object. The fields persist between cells, so a reused
 * action keeps the last values until they are set again.
 */
package com.fr.web.output.json.cell;

import com.fr.report.cell.CellElement;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the data of one cell to the cell's JSON; set the cell and repository first.
 */
public abstract class AbstractCellBuildAction {

    /**
     * Protected so that subclasses read it directly; the repository is reached only through its
     * getter.
     */
    protected CellElement cell;
    private Repository repository;

    public CellElement getCell() {
        return cell;
    }

    public void setCell(CellElement cell) {
        this.cell = cell;
    }

    public Repository getRepository() {
        return repository;
    }

    public void setRepository(Repository repository) {
        this.repository = repository;
    }

    /**
     * Adds this action's data of the cell to json.
     */
    public abstract void buildDataTo(JSONObject json) throws JSONException;

    /**
     * Brings what the action depends on up to date with its cell and repository; nothing by default.
     */
    public void update() {
    }
}
