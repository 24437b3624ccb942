package com.fr.write.core.cal;

import com.fr.form.ui.Widget;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.report.core.cal.BCE;
import com.fr.report.core.cal.BE;

/**
 * 填报时的结果格: 带着模板格的控件, 要写入.
 */
public class BCE_WRITE extends BCE implements WidgetAttrElem {

    private Widget widget;

    public BCE_WRITE(Object value, BE be) {
        super(value, be);
        if (be != null && be.getBEB() != null) {
            this.widget = be.get_ce_from().getWidget();
        }
    }

    public Widget getWidget() {
        return this.widget;
    }

    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    public boolean isWrite() {
        return true;
    }
}
