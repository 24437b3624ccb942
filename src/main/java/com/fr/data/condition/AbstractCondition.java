/*
 * Base for conditions that either test one value or filter the rows of a data model. evalTableData
 * builds the list of candidate rows, asks the subclass's evalRow about each one and keeps the
 * matches in order. The formula hooks do nothing by default. The static helpers let subclasses
 * that hold a Compare share the logic for dependencies, resolving formulas and listing formulas.
 */
package com.fr.data.condition;

import com.fr.data.core.Compare;
import com.fr.general.FRLogger;
import com.fr.general.data.Condition;
import com.fr.general.data.DataModel;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.base.BaseScriptUtils;

import java.util.List;

/**
 * Base of the conditions: a condition checks one value (eval) or filters the rows of a data model
 * (evalTableData).
 */
public abstract class AbstractCondition implements Condition {

    /**
     * Whether the condition holds for value.
     */
    public abstract boolean eval(Object value, Calculator calculator);

    /**
     * Whether the condition holds for row rowIndex of dataModel, whose column columnIndex is the
     * one being filtered.
     */
    protected abstract boolean evalRow(DataModel dataModel, int rowIndex, int columnIndex, Calculator calculator);

    /**
     * The rows (of rows, all rows when null) of dataModel for which the condition holds, in order.
     */
    public int[] evalTableData(DataModel dataModel, int[] rows, int columnIndex, Calculator calculator) {
        // When rows is given, only those indexes are tested, in the given order, and duplicates
        // are kept.
        int[] candidates = rows;
        try {
            // Null rows means every row: a row count of 3 gives the candidates {0,1,2}.
            if (candidates == null) {
                int count = dataModel.getRowCount();
                candidates = new int[count];
                for (int i = 0; i < count; i++) {
                    candidates[i] = i;
                }
            }
        } catch (Exception e) {
            // If the row count cannot be read, the failure is logged and no row matches.
            FRLogger.getLogger().error(e.getMessage(), e);
            return new int[0];
        }
        // The array is sized for the worst case, where every candidate matches; n counts the
        // matches.
        int[] result = new int[candidates.length];
        int n = 0;
        for (int i = 0; i < candidates.length; i++) {
            if (evalRow(dataModel, candidates[i], columnIndex, calculator)) {
                result[n++] = candidates[i];
            }
        }
        // The result is cut down to the n matches: candidates {0,1,2} where only 1 passes give
        // {1}.
        int[] out = new int[n];
        System.arraycopy(result, 0, out, 0, n);
        return out;
    }

    /**
     * Names of the cells and parameters the condition depends on.
     */
    public String[] dependence(CalculatorProvider calculator) {
        // There are no dependencies by default; subclasses that hold formulas override this.
        return new String[0];
    }

    /**
     * Records, for the cell currentCr, the cells the formulas of this condition refer to.
     */
    public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool, ColumnRow currentCr) {
    }

    /**
     * Replaces formula values by their results.
     */
    public void formula2Value(Calculator calculator) {
    }

    /**
     * Adds the formulas of this condition, in evaluation order, to list.
     */
    public void buidExecuteSequenceList(List list, Calculator calculator) {
    }

    /**
     * Adjusts cell references after rows or columns were inserted or removed.
     */
    public void modColumnRow(MOD_COLUMN_ROW mod) {
    }

    protected static String[] dependenceOf(Compare compare) {
        // A null compare gives an empty array instead of being passed on.
        return compare == null ? new String[0] : BaseScriptUtils.getDependenceByCompare(compare);
    }

    protected static void formula2Value(Compare compare, Calculator calculator) {
        // Only a formula value is resolved; afterwards the compare holds the computed value
        // instead of the formula.
        if (compare != null && compare.getValue() instanceof FormulaProvider) {
            compare.setValue(compare.resolveValue(calculator));
        }
    }

    protected static void addFormula(Compare compare, List list) {
        // Only formula values are added; a constant value adds nothing.
        if (compare != null && compare.getValue() instanceof FormulaProvider) {
            list.add(compare.getValue());
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy; subclasses that hold a Compare or a list copy those themselves.
        return super.clone();
    }
}
