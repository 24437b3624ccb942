/*
 * Resolves cell references in formulas against the element case the calculator carries. A single
 * reference returns the cell at that position. A range returns an FArray of the cells whose own
 * position lies inside it.
 */
package com.fr.report.core;

import com.fr.general.FArray;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;

import java.util.ArrayList;
import java.util.List;

public class SimpleColumnRowNameSpace extends AbstractNameSpace {

    public static Object resolveColumnRowRange(ColumnRowRange range, ElementCase currentEC) {
        // Without an element case nothing can be resolved, so null is returned.
        if (currentEC == null) {
            return null;
        }
        ColumnRowLiteral from = range.getFrom();
        ColumnRowLiteral to = range.getTo();
        ColumnRow crFrom = from.getTargetColumnRow();
        ColumnRow crTo = to == null ? null : to.getTargetColumnRow();

        if (to == null) {
            return currentEC.getCellElement(crFrom.getColumn(), crFrom.getRow());
        }
        List retList = new ArrayList();

        // Corners can come in any order. Example: from (3, 5) to (1, 2) gives columns 1 to 3 and
        // rows 2 to 5, both inclusive.
        int columnFrom = Math.min(crFrom.getColumn(), crTo.getColumn());
        int columnTo = Math.max(crFrom.getColumn(), crTo.getColumn());
        int rowFrom = Math.min(crFrom.getRow(), crTo.getRow());
        int rowTo = Math.max(crFrom.getRow(), crTo.getRow());

        for (int c = columnFrom; c <= columnTo; c++) {
            for (int r = rowFrom; r <= rowTo; r++) {
                CellElement ce = currentEC.getCellElement(c, r);
                // A cell is added only if its own column and row equal (c, r), so a cell returned
                // at several positions is added once, at its origin. Empty positions add nothing.
                if (ce != null && ce.getColumn() == c && ce.getRow() == r) {
                    retList.add(ce);
                }
            }
        }

        return new FArray(retList);
    }

    @Override
    public Object getVariable(Object var, CalculatorProvider calculator) {
        // Anything other than a column-row range is not resolved here and gives null.
        if (!(var instanceof ColumnRowRange)) {
            return null;
        }
        // The element case comes from the calculator attribute keyed by ElementCase.class; if that
        // attribute is missing, the result is null.
        return resolveColumnRowRange((ColumnRowRange) var, (ElementCase) calculator.getAttribute(ElementCase.class));
    }
}
