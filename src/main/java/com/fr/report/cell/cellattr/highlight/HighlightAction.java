/*
 * Declares one change that action applies to a cell, while analyzeCorrelative records the cells
 * the change relies on; AbstractHighlightAction supplies empty defaults for the rest.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLable;

/**
 * One change that a highlight makes to a cell whose condition holds.
 */
public interface HighlightAction extends XMLable, DependenceProvider {

    public void action(CellElement currentCellElement, Calculator calculator);

    public void analyzeCorrelative(CalculatorProvider provider, ExTool exTool, ColumnRow currentCr);
}
