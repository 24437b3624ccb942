/*
 * An analysis result cell interface that combines widget, dynamic-attribute and present-value
 * access. It adds access to a box element and indexed child cells, an int state, and a self-filter
 * flag.
 */
package com.fr.report.cell;

import com.fr.report.core.box.BoxElement;
import com.fr.report.core.cal.NE;

/**
 * 分析格子
 *
 */
public interface AnalyCellElement extends ResultCellElement, WidgetAttrElem, DynamicAttrElem, PresentValueElem, NE {
	public BoxElement getBoxElement();
	public int getSonBoxCESize();
	public AnalyCellElement getSonBoxCE(int i);
	public int getFlState();
	public void setFlState(int state);
	public boolean isSelfFilter();
	public void setSelfFilter(boolean itself);
}
