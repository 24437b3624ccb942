/*
 * Evaluates a formula with a Calculator and counts true, a non-zero number or the text "true" as a
 * match. For a single value it pushes a name space that exposes that value. For a data-model row
 * it pushes one that exposes the row and the filtered column's value. The name space is removed
 * again afterwards, and any evaluation error counts as no match.
 */
package com.fr.data.condition;

import com.fr.base.BaseScriptUtils;
import com.fr.data.SingleRowNameSpace;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.List;

/**
 * Holds when its formula gives true (or a non-zero number). On rows of a data model the formula
 * sees the row's columns by name and the filtered value as $$$.
 */
public class FormulaCondition extends AbstractCondition {

    /**
     * The formula is kept as entered, possibly with a leading '='; content() strips that before
     * evaluation.
     */
    private String formula;

    public FormulaCondition() {
    }

    public FormulaCondition(String formula) {
        this.formula = formula;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    /**
     * Trims the formula and drops one leading '=': " =A1>0" gives "A1>0".
     */
    private String content() {
        if (formula == null) {
            return null;
        }
        String f = formula.trim();
        return f.startsWith("=") ? f.substring(1) : f;
    }

    /**
     * Any other result matches only if its text equals "true", ignoring case, so "TRUE" matches;
     * null never matches.
     */
    private static boolean isTrue(Object result) {
        if (result instanceof Boolean) {
            return ((Boolean) result).booleanValue();
        }
        if (result instanceof Number) {
            // Any non-zero number counts, so 0.5 is true and 0 is false.
            return ((Number) result).doubleValue() != 0;
        }
        return result != null && "true".equalsIgnoreCase(result.toString());
    }

    public boolean eval(Object value, Calculator calculator) {
        // Without a calculator or a formula there is nothing to evaluate, so the value does not
        // match.
        if (calculator == null || content() == null) {
            return false;
        }
        // the value (a cell's value in a highlight) is $$$ in the formula
        CurrentValueNameSpace ns = new CurrentValueNameSpace(value);
        calculator.pushNameSpace(ns);
        try {
            return isTrue(calculator.eval(content()));
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            // The name space is removed in finally, so the calculator is left as it was even after
            // an error.
            calculator.removeNameSpace(ns);
        }
    }

    protected boolean evalRow(DataModel dataModel, int rowIndex, int columnIndex, Calculator calculator) {
        if (calculator == null || content() == null) {
            return false;
        }
        // The filtered column's value in this row is handed to the name space together with the
        // row.
        Object current = com.fr.data.core.DataCoreUtils.getTableDataValue(dataModel, rowIndex, columnIndex);
        SingleRowNameSpace ns = new SingleRowNameSpace(dataModel, rowIndex, current);
        calculator.pushNameSpace(ns);
        try {
            return isTrue(calculator.eval(content()));
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return false;
        } finally {
            calculator.removeNameSpace(ns);
        }
    }

    public String[] dependence(CalculatorProvider calculator) {
        // The dependencies are taken from the raw formula text, including any leading '='.
        return formula == null ? new String[0] : BaseScriptUtils.getDependenceByFormula(formula);
    }

    public void buidExecuteSequenceList(List list, Calculator calculator) {
        if (formula != null) {
            // Adds the formula as stored, not the stripped content.
            list.add(formula);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Formula".equals(reader.getTagName())) {
            this.formula = reader.getElementValue();
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (formula != null) {
            writer.startTAG("Formula").textNode(formula).end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof FormulaCondition && ComparatorUtils.equals(((FormulaCondition) obj).formula, formula);
    }

    public String toString() {
        return formula;
    }
}
