/*
 * Mixed into WriteCellElement; getShowValue has the same signature as CellElement's.
 */
package com.fr.report.cell;

/**
 * An element whose shown value can differ from its value (the present's result).
 */
public interface PresentValueElem {

    public void setPresentValue(Object presentValue);

    public Object getShowValue();
}
