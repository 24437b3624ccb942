/*
 * Contract for a filter condition used in two ways: eval tests one value, and evalTableData
 * returns the matching row indexes of a DataModel. The other methods serve the formula machinery.
 * dependence and analyzeCorrelative report referenced cells, formula2Value and
 * buidExecuteSequenceList prepare evaluation, and modColumnRow shifts references after rows or
 * columns change.
 */
package com.fr.general.data;

import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLable;

import java.util.List;

/**
 * A filter condition: tested on one value, or on the rows of a data model.
 */
public interface Condition extends XMLable {

    /**
     * Whether the condition holds for value.
     */
    public boolean eval(Object value, Calculator calculator);

    /**
     * The rows (out of rows, or of all rows when rows is null) of dataModel for which the
     * condition holds, columnIndex being the column filtered.
     */
    public int[] evalTableData(DataModel dataModel, int[] rows, int columnIndex, Calculator calculator);

    /**
     * Names of the cells and parameters the condition depends on.
     */
    public String[] dependence(CalculatorProvider calculator);

    /**
     * Records, for the cell currentCr, the cells the formulas of this condition refer to.
     */
    public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool, ColumnRow currentCr);

    /**
     * Replaces formula values by their results.
     */
    public void formula2Value(Calculator calculator);

    /**
     * Adds the formulas of this condition, in evaluation order, to list.
     */
    public void buidExecuteSequenceList(List list, Calculator calculator);

    /**
     * Moves the cell references after rows or columns were inserted or removed.
     */
    public void modColumnRow(MOD_COLUMN_ROW mod);

    /**
     * Declared public so any holder of a Condition can copy it; implementations may still throw
     * CloneNotSupportedException.
     */
    public Object clone() throws CloneNotSupportedException;
}
