/*
 * Resolves cell references like SimpleCellValueNameSpace through one shared instance, but when a
 * cell holds a ResultFormula it yields that formula's computed result.
 */
package com.fr.report.core.namespace;

import com.fr.base.ResultFormula;
import com.fr.report.cell.CellElement;

/**
 * 重新计算结果报表时用的格子值名字空间: 格子是结果公式时取公式的结果, 而不是公式本身.
 */
public class CellValue4ReCalculateNameSpace extends SimpleCellValueNameSpace {

    private static final CellValue4ReCalculateNameSpace INSTANCE = new CellValue4ReCalculateNameSpace();

    private CellValue4ReCalculateNameSpace() {
    }

    public static CellValue4ReCalculateNameSpace getInstance() {
        return INSTANCE;
    }

    /**
     * Any other value, null included, is returned as is; cellValue then turns null into
     * Primitive.NULL.
     */
    protected Object valueOf(CellElement ce) {
        Object value = ce.getValue();
        if (value instanceof ResultFormula) {
            return ((ResultFormula) value).getResult();
        }
        return value;
    }
}
