package com.fr.report.cell;

/**
 * A result cell of a form sheet; it can hold a widget.
 */
public interface FormCellElement extends ResultCellElement, WidgetAttrElem {
}
