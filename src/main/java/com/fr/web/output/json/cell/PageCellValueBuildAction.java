/*
 * Writes a cell's value as text under "value", resolving a formula to its result first.
 */
package com.fr.web.output.json.cell;

import com.fr.base.Formula;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the value of a page cell: "value" is its text (a formula's result), and realValue keeps
 * the value itself for subclasses.
 */
public class PageCellValueBuildAction extends AbstractCellBuildAction {

    protected Object realValue;

    public void buildDataTo(JSONObject json) throws JSONException {
        if (cell == null) {
            return;
        }
        Object value = cell.getValue();
        if (value instanceof Formula) {
            Formula fm = (Formula) value;
            // Called before value is replaced by the result, so subclasses receive the formula
            // itself; for example, a formula whose result is 3 ends as "value":"3".
            dealWithCellFormula(json, fm);
            value = fm.getResult();
        }
        // Overwritten on every call with a non-null cell; when the cell is null, the previous
        // value stays and json is left unchanged.
        realValue = value;
        json.put("value", value == null ? "" : value.toString());
    }

    /**
     * Adds what a formula cell has beyond its result; nothing here.
     */
    protected void dealWithCellFormula(JSONObject json, Formula fm) throws JSONException {
    }
}
