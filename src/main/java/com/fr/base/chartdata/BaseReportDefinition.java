/*
 * Root of the formula-based definitions, holding only a category name of any type.
 */
package com.fr.base.chartdata;

/**
 * A chart data definition whose values come from cell formulas.
 */
public interface BaseReportDefinition {

    public void setCategoryName(Object categoryName);

    public Object getCategoryName();
}
