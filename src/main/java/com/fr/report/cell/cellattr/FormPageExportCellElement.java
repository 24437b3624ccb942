/*
 * Wraps a form cell as a page export element at a given column, row and span. getWidget is
 * forwarded to the wrapped cell, while setWidget is refused. The element reports itself as neither
 * writer nor view.
 */
package com.fr.report.cell.cellattr;

import com.fr.form.ui.Widget;
import com.fr.report.cell.FormCellElement;

/**
 * Cell, Page.
 */
public class FormPageExportCellElement extends PageExportCellElement implements FormCellElement {

    public FormPageExportCellElement(FormCellElement cell,int column, int row,
            int columnspan, int rowspan){
        
        super(cell, column, row, columnspan, rowspan);
        
    }
    
    public Widget getWidget() {
        // Reads the widget from the wrapped cell through the inherited cell field.
        return ((FormCellElement)this.cell).getWidget();
    }


    public void setWidget(Widget widget) {
        // Page element can't setWidget
        throw new UnsupportedOperationException();
    }

    public boolean isWriter() {
        return false;
    }

    public boolean isView() {
        return false;
    }
}
