package com.fr.report.cell;

/**
 * A cell of a template (before calculation): it can hold a widget, a present, highlights, an
 * insert policy and an expand attribute.
 */
public interface TemplateCellElement extends CellElement, WidgetAttrElem, DynamicAttrElem, InsertAttrElem, ExpandAttrElem {
}
