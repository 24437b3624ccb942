/*
 * Resolves the variables a formula refers to (column-row ranges, dataset function calls, cell
 * addresses, single cells, data-set columns, sheet and block interval literals) by passing each
 * kind to its own resolver on the held se object. Any variable still unresolved is tried as a
 * "$B5"-style name, and null is returned when nothing matches.
 */
package com.fr.report.core.cal;

import com.fr.data.SimpleDSColumn;
import com.fr.general.VT4FR;
import com.fr.parser.BlockIntervalLiteral;
import com.fr.parser.DatasetFunctionCall;
import com.fr.parser.SheetIntervalLiteral;
import com.fr.report.core.sheet.SequenceExecuter;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CRAddress;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;

/**
 * 解析单元格、区域、数据列等引用的名字空间
 */
public class LNS extends AbstractNameSpace {

    private SE se;

    public LNS(SE se) {
        super();
        this.se = se;
    }

    @Override
    public Object getRelateCellElements(ColumnRow columnrow, CalculatorProvider calculator) {
        Object res = null;
        // A single match is returned as the BoxCE itself and several matches as the whole array,
        // so callers must handle both shapes. An empty or null result gives null.
        BoxCE[] boxes = se.resolveColumnRowByDefaultLocation(columnrow);
        if (ArrayUtils.isEmpty(boxes)) {
            return null;
        }

        if (boxes.length == 1) {
            res = boxes[0];
        } else {//多个结果时返回数组
            res = boxes;
        }

        return res;
    }

    @Override
    public Object getVariable(Object var, CalculatorProvider calculator) {
        Object result = null;

        if (var instanceof ColumnRowRange) {
            result = se.resolveColumnRowRange((ColumnRowRange) var);
        } else if (var instanceof DatasetFunctionCall) {
            result = se.new SEDataSetFunction().resolveDatasetFunction((DatasetFunctionCall) var);
        } else if (var instanceof CRAddress) {
            result = se.resolveCRAddress((CRAddress) var);
        } else if (var instanceof ColumnRow) {
            result = se.resolveColumnRowByDefaultLocation((ColumnRow) var);
        } else if (VT4FR.SOURCE_RELATION.support() && var instanceof SimpleDSColumn) {
            result = se.resolveAnDSColumn(((SimpleDSColumn) var).getDsName(), ((SimpleDSColumn) var).getColumn());
        } else if (var instanceof SheetIntervalLiteral) {
            SheetIntervalLiteral literal = (SheetIntervalLiteral) var;
            Atom atom = literal.getSheetAtom();
            String targetName = literal.getSheetName();
            result = se.resolveIntervalLiteral(se.getSsExecuter(), atom, targetName);
        } else if (var instanceof BlockIntervalLiteral) {
            BlockIntervalLiteral literal = (BlockIntervalLiteral) var;
            Atom atom = literal.getBlockAtom();
            String targetName = literal.getBlockName();
            // A block executer is preferred, and the ec executer is used only when no block
            // executer is set.
            SequenceExecuter executer = (se.getBsExecuter() == null ? se.getEcExecuter() : se.getBsExecuter());
            result = se.resolveIntervalLiteral(executer, atom, targetName);
        }

        // A null from any branch above falls through to name resolution, but only a String var
        // gets a name there, so other types end as null.
        if (result != null) {
            return result;
        }

        String name = null;
        if (var instanceof String) {
            name = (String) var;
        }
        return resolveName(name, calculator);
    }

    private Object resolveName(String varName, CalculatorProvider calculator) {
        if (varName == null) {
            return null;
        }

        //看看是否是$B5
        if (varName.matches("\\$[\\w&&\\D]+\\d+")) {
            Object obj = se.resolveCRValue(ColumnRow.valueOf(varName.substring(1)), calculator);
            if (obj != null) {
                return obj;
            }
        }
        return null;
    }

}
