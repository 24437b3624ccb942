/*
 * Form result cell that copies the widget from the template cell its BE came from, so the control
 * survives expansion.
 */
package com.fr.report.core.cal;

import com.fr.form.ui.Widget;
import com.fr.report.cell.FormCellElement;
import com.fr.report.cell.TemplateCellElement;

/**
 * 表单(合并计算)用的结果格: 保留模板格上的控件.
 */
public class BCE_Form extends BCE implements FormCellElement {

    private Widget widget;

    public BCE_Form(Object value, BE be) {
        super(value, be);
        // A null BE, or one without a BEB, leaves the widget null.
        TemplateCellElement tpl = (be == null || be.getBEB() == null) ? null : be.get_ce_from();
        if (tpl != null) {
            this.widget = tpl.getWidget();
        }
    }

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }
}
