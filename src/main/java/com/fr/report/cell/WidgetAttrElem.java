/*
 * Widget holder mixed into TemplateCellElement, FormCellElement and WriteCellElement.
 */
package com.fr.report.cell;

import com.fr.form.ui.Widget;

/**
 * An element that holds a widget.
 */
public interface WidgetAttrElem {

    public Widget getWidget();

    public void setWidget(Widget widget);
}
