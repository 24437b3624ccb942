/*
 * Declares a conditional cell highlight: a named Condition that eval tests against a cell and a
 * Calculator, and action, which applies the change when the test holds. A highlight is both
 * XML-serializable and a dependence provider, and analyzeCorrelative records the cells it depends
 * on relative to the current cell.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.general.data.Condition;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLable;

/**
 * A conditional highlight of a cell: when the condition holds for the cell (eval), its actions
 * change the cell (action).
 */
public interface Highlight extends XMLable, DependenceProvider {

    public String getName();

    public void setName(String name);

    public Condition getCondition();

    public void setCondition(Condition condition);

    /**
     * True when the cell meets the condition.
     */
    public boolean eval(CellElement currentCellElement, Calculator calculator);

    /**
     * Changes the cell (style, value, size ...).
     */
    public void action(CellElement currentCellElement, Calculator calculator);

    /**
     * Marks the cells the highlight depends on.
     */
    public void analyzeCorrelative(CalculatorProvider provider, ExTool exTool, ColumnRow currentCr);
}
