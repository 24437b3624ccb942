/*
 * Resolves cell references in formulas to values read, without expansion, from the ElementCase
 * that the calculator holds under Report.class. getVariable sends each kind of reference to either
 * one cell or a rectangle of cells. Every read goes through cellValue and the overridable valueOf.
 * One shared instance is used, and the protected constructor lets subclasses replace valueOf.
 */
package com.fr.report.core.namespace;

import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.stable.ColumnRow;
import com.fr.stable.Primitive;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;

import java.util.ArrayList;
import java.util.List;

/**
 * 按格子坐标从算子属性Report.class所指的报表中取格子值的名字空间(不做扩展).
 * A1取一个值, A1:B2取按行排列的值数组; 空格子的值为null.
 */
public class SimpleCellValueNameSpace extends AbstractNameSpace {

    private static final SimpleCellValueNameSpace INSTANCE = new SimpleCellValueNameSpace();

    protected SimpleCellValueNameSpace() {
    }

    public static SimpleCellValueNameSpace getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when no ElementCase is available or the reference kind is unknown, while an
     * empty cell gives Primitive.NULL, so the two cases stay apart.
     */
    public Object getVariable(Object var, CalculatorProvider calculator) {
        ElementCase ec = elementCase(calculator);
        if (ec == null) {
            return null;
        }
        if (var instanceof ColumnRow) {
            return cellValue(ec, ((ColumnRow) var).column, ((ColumnRow) var).row);
        }
        if (var instanceof ColumnRowRange) {
            return rangeValue(ec, (ColumnRowRange) var);
        }
        // Strings such as "B3" or "$B3" are accepted: a leading "$" is dropped before parsing, and
        // only a ColumnRow that ColumnRow.validate accepts is read.
        if (var instanceof String && ((String) var).matches("\\$?[A-Za-z]+\\d+")) {
            String text = (String) var;
            ColumnRow cr = ColumnRow.valueOf(text.startsWith("$") ? text.substring(1) : text);
            if (ColumnRow.validate(cr)) {
                return cellValue(ec, cr.column, cr.row);
            }
        }
        return null;
    }

    /**
     * 取格子的值, 子类可以换成别的值(如显示值).
     */
    protected Object valueOf(CellElement ce) {
        return ce.getValue();
    }

    private ElementCase elementCase(CalculatorProvider calculator) {
        Object report = calculator == null ? null : calculator.getAttribute(Report.class);
        return report instanceof ElementCase ? (ElementCase) report : null;
    }

    private Object cellValue(ElementCase ec, int column, int row) {
        CellElement ce = ec.getCellElement(column, row);
        if (ce == null) {
            return Primitive.NULL;
        }
        Object value = valueOf(ce);
        return value == null ? Primitive.NULL : value;
    }

    private Object rangeValue(ElementCase ec, ColumnRowRange range) {
        ColumnRowLiteral from = range.getFrom();
        if (from == null) {
            return null;
        }
        // A range with no end is a single cell and yields one value, not an array.
        ColumnRowLiteral to = range.getTo() == null ? from : range.getTo();
        if (range.getTo() == null) {
            return cellValue(ec, from.getColumn(), from.getRow());
        }
        // Corners are normalized, so B2:A1 reads the same cells as A1:B2. Values are collected row
        // by row: for example, A1:B2 gives [A1, B1, A2, B2], with each missing cell as
        // Primitive.NULL.
        int c1 = Math.min(from.getColumn(), to.getColumn());
        int c2 = Math.max(from.getColumn(), to.getColumn());
        int r1 = Math.min(from.getRow(), to.getRow());
        int r2 = Math.max(from.getRow(), to.getRow());
        List list = new ArrayList();
        for (int r = r1; r <= r2; r++) {
            for (int c = c1; c <= c2; c++) {
                list.add(cellValue(ec, c, r));
            }
        }
        return list.toArray();
    }
}
