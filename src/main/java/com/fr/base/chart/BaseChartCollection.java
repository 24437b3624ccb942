/*
 * Contract for a set of charts that are added and read back by index, have their attribute
 * formulas evaluated and their data computed through a Calculator, and finally yield a painter.
 * buidExecuteSequenceList reports what must run before that data can be computed.
 */
package com.fr.base.chart;

import com.fr.script.Calculator;
import com.fr.stable.DependenceProvider;
import com.fr.stable.xml.XMLable;

import java.util.List;

/**
 * The charts of a cell, float element, chart block or form widget, one of them selected.
 */
public interface BaseChartCollection extends XMLable, DependenceProvider {

    public void setID(String id);

    public void addChart(BaseChart chart);

    public int getChartCount();

    public BaseChart getChartWithIndex(int index);

    /**
     * Evaluates the formulas of the charts' attributes (titles, axis bounds...).
     */
    public void dealFormula(Calculator calculator);

    /**
     * @return the blocks/cells the charts' data depends on, so they execute first
     */
    public List buidExecuteSequenceList(Calculator calculator);

    /**
     * Computes the charts' data and formulas and returns a painter of the given size.
     */
    public BaseChartPainter createChartPainterJustTableDataAndDealFormual(Calculator calculator, int width, int height);
}
