/*
 * Result sheet for the write panel type; write cells sit alongside the other expanded cells.
 * getCellsFrom collects, in row-major order, the result cells expanded from one template cell.
 * appendRow and deleteRow change rows by copying or flagging write cells rather than removing
 * them. setCurrentColumnRow lines those lists up into one row at a time, exposes each row to a
 * Calculator through RowNameSpace, and runs an action once per row.
 */
package com.fr.report.worksheet;

import com.fr.report.cell.CellElement;
import com.fr.report.core.cal.BoxCE;
import com.fr.report.report.WriteECReport;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.NameSpace;
import com.fr.write.DMLReport;
import com.fr.write.core.cal.BCE_WRITE;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 填报方式计算出的结果sheet: 带控件的格子是写入格(BCE_WRITE), 用户可以改它们的值, 加行删行;
 * 提交和校验时按模板格一行一行地把结果格的值给出来.
 */
public class WriteRWorkSheet extends PageRWorkSheet implements WriteECReport, DMLReport {

    /**
     * Row-major order: lower row first, then lower column within the same row. The subtraction
     * relies on indices being non-negative.
     */
    private static final Comparator POSITION = new Comparator() {
        public int compare(Object o1, Object o2) {
            CellElement c1 = (CellElement) o1;
            CellElement c2 = (CellElement) o2;
            return c1.getRow() != c2.getRow() ? c1.getRow() - c2.getRow() : c1.getColumn() - c2.getColumn();
        }
    };

    /**
     * @return the write cell at the place, or null when the cell there is none or not for entry
     */
    public BCE_WRITE getWriteCell(int column, int row) {
        CellElement ce = getCellElement(column, row);
        // Returns null both when no cell is stored and when the stored cell is not a write cell.
        return ce instanceof BCE_WRITE ? (BCE_WRITE) ce : null;
    }

    /**
     * The result cells made from a template cell, by position; inserted rows deleted again are left out.
     */
    public List getCellsFrom(ColumnRow template) {
        List cells = new ArrayList();
        Iterator it = cellIterator();
        while (it.hasNext()) {
            Object ce = it.next();
            // A cell counts only if it is a BoxCE expanded from this template position. A write
            // cell that is both newly inserted and deleted is dropped, while a deleted original
            // cell is kept.
            if (ce instanceof BoxCE && template.equals(((BoxCE) ce).getColumnRowFrom())
                    && !(ce instanceof BCE_WRITE && ((BCE_WRITE) ce).isDel() && ((BCE_WRITE) ce).isNewInsert())) {
                cells.add(ce);
            }
        }
        // The sort gives the row order that setCurrentColumnRow indexes by.
        Collections.sort(cells, POSITION);
        return cells;
    }

    /**
     * Inserts count rows below the row of the cell at location, with new write cells copied from the write
     * cells of that row (empty and marked as newly inserted).
     *
     * @return the row of the first new row
     */
    public int appendRow(ColumnRow location, int count) throws CloneNotSupportedException {
        int row = location.getRow();
        List source = new ArrayList();
        // Write cells of the source row are collected before any insert. A null iterator means an
        // empty row, so nothing is copied.
        Iterator it = getRow(row);
        while (it != null && it.hasNext()) {
            Object ce = it.next();
            if (ce instanceof BCE_WRITE) {
                source.add(ce);
            }
        }
        // Example: location row 4 with count 2 inserts rows 5 and 6, each with row 4's height and
        // copies of row 4's write cells, and returns 5. A count of 0 or less inserts nothing but
        // still returns 5.
        for (int i = 1; i <= count; i++) {
            insertRow(row + i);
            getRowHeightList_DEC().set(row + i, getRowHeightList_DEC().get(row));
            for (int j = 0; j < source.size(); j++) {
                // Each copy has its value and original value cleared, is undeleted and is flagged
                // as new, so getCellsFrom drops it if it is deleted later.
                BCE_WRITE copy = (BCE_WRITE) ((BCE_WRITE) source.get(j)).clone();
                copy.setRow(row + i);
                copy.setValue(null);
                copy.resetOriValue();
                copy.setDel(false);
                copy.setNewInsert(true);
                addCellElement(copy, true);
            }
        }
        return row + 1;
    }

    /**
     * Marks the write cells of the row of location as deleted; a submit deletes their records.
     */
    public void deleteRow(ColumnRow location) {
        // Only the deleted flag is set; the cells stay in the sheet and in getCellsFrom unless
        // they were new inserts.
        Iterator it = getRow(location.getRow());
        while (it != null && it.hasNext()) {
            Object ce = it.next();
            if (ce instanceof BCE_WRITE) {
                ((BCE_WRITE) ce).setDel(true);
            }
        }
    }

    /**
     * Runs action once for every result row of the related template cells; in each run the cells give the
     * values (and "$A1_state" the write state) of that row. A template cell with a single result gives it in
     * every run.
     */
    public int setCurrentColumnRow(ColumnRow[] relatedColumnRows, ColumnRow currentColumnRow, Calculator ca,
                                   Action action, int groupIdx) throws Exception {
        // Each template position maps to its sorted result list, and times becomes the length of
        // the longest list.
        Map cells = new HashMap();
        int times = 0;
        for (int i = 0; i < relatedColumnRows.length; i++) {
            List list = getCellsFrom(relatedColumnRows[i]);
            cells.put(relatedColumnRows[i], list);
            times = Math.max(times, list.size());
        }
        if (!action.isDynamic()) {
            // A non-dynamic action runs at most once and sees the first result of each template
            // cell.
            times = Math.min(times, 1);
        }
        for (int index = 0; index < times; index++) {
            Map row = new HashMap();
            List names = new ArrayList();
            for (int i = 0; i < relatedColumnRows.length; i++) {
                List list = (List) cells.get(relatedColumnRows[i]);
                if (!list.isEmpty()) {
                    // Shorter lists repeat their last cell. With A1 giving three cells and B1 one,
                    // runs 0, 1 and 2 all see B1's single cell. A template with no results is left
                    // out of the row and of the names list.
                    CellElement ce = (CellElement) list.get(Math.min(index, list.size() - 1));
                    row.put(relatedColumnRows[i], ce);
                    names.add(ColumnRow.valueOf(ce.getColumn(), ce.getRow()).toString());
                }
            }
            NameSpace ns = new RowNameSpace(row);
            // The row namespace is pushed last, so Calculator.resolveVariable asks it before any
            // earlier namespace.
            ca.pushNameSpace(ns);
            ca.setAttribute("columnRowNames", names.toArray(new String[names.size()]));
            try {
                action.run(index, ca, groupIdx);
            } finally {
                ca.removeNameSpace(ns);
                ca.removeAttribute("columnRowNames");
            }
        }
        // Returns 0 when no related template has results; in that case the action never ran.
        return times;
    }

    /**
     * The values of one row: a template cell gives the value of its result cell in the row, "$A1_state" its
     * write state.
     */
    private static class RowNameSpace extends AbstractNameSpace {
        private final Map row;

        RowNameSpace(Map row) {
            this.row = row;
        }

        public Object getVariable(Object var, CalculatorProvider calculator) {
            // A single-cell range is reduced to its target position, so it is looked up like a
            // plain reference.
            if (var instanceof ColumnRowRange && ((ColumnRowRange) var).getTo() == null && ((ColumnRowRange) var).getFrom() != null) {
                var = ((ColumnRowRange) var).getFrom().getTargetColumnRow();
            }
            if (var instanceof ColumnRow) {
                CellElement ce = (CellElement) row.get(var);
                if (ce == null) {
                    // Returning null lets the calculator go on to outer namespaces for positions
                    // outside this row.
                    return null;
                }
                // An empty cell gives Primitive.NULL, which is not null, so lookup stops here
                // instead of reaching outer namespaces.
                return ce.getValue() == null ? Primitive.NULL : ce.getValue();
            }
            if (var instanceof String && ((String) var).startsWith("$") && ((String) var).endsWith("_state")) {
                String name = (String) var;
                // Example: "$A1_state" loses the leading "$" and the trailing "_state", leaving
                // "A1" to parse.
                CellElement ce = (CellElement) row.get(ColumnRow.valueOf(name.substring(1, name.length() - "_state".length())));
                if (ce != null) {
                    // A non-write cell reports state 0; a position not in the row falls through to
                    // null.
                    return Integer.valueOf(ce instanceof BCE_WRITE ? ((BCE_WRITE) ce).getState() : 0);
                }
            }
            return null;
        }
    }
}
