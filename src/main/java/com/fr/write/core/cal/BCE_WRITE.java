/*
 * Keeps a write cell's editing state on top of the calculated result cell. The first calculated
 * value is captured on the first edit, and comparing it with the current value gives the modified
 * flag. getState combines that flag with the delete and new-insert flags into one bit set. The
 * widget is taken from the template cell the result came from, and the show value prefers a
 * separately set present value when the cell has a present.
 */
package com.fr.write.core.cal;

import com.fr.form.ui.Widget;
import com.fr.general.ComparatorUtils;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.cell.cellattr.CellInsertPolicyAttr;
import com.fr.report.core.cal.BCE;
import com.fr.report.core.cal.BE;
import com.fr.stable.Constants;
import com.fr.write.config.ColumnConfig;

/**
 * 填报时的结果格: 带着模板格的控件, 要写入. 记着计算出的原值, 以及是否被删除或是新插入的, 提交时由此知道格子的状态.
 */
public class BCE_WRITE extends BCE implements WriteCellElement {

    private Widget widget;
    /**
     * Constants.INIT_NULL marks that no original has been captured yet, so a real null original
     * stays distinguishable; the checks compare it by identity.
     */
    private Object oriValue = Constants.INIT_NULL;
    private Object presentValue;
    private boolean del;
    private boolean colDel;
    private boolean newInsert;
    private CellInsertPolicyAttr cellInsertPolicyAttr;

    public BCE_WRITE(Object value, BE be) {
        super(value, be);
        // A cell built without a source BE, or whose BE has no BEB, gets no widget here and relies
        // on setWidget.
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

    public boolean isWriter() {
        return true;
    }

    public Object getOriValue() {
        return oriValue;
    }

    public void setOriValue(Object oriValue) {
        this.oriValue = oriValue;
    }

    public void resetOriValue() {
        this.oriValue = Constants.INIT_NULL;
    }

    /**
     * Changes the value the user enters; the value calculated first is kept as the original value.
     */
    public void editValue(Object value) {
        // Only the first edit records the original, so editing to B, then to C, then back to the
        // calculated A reports the cell as unmodified again.
        if (oriValue == Constants.INIT_NULL) {
            oriValue = getValue();
        }
        setValue(value);
    }

    /**
     * @return whether the value differs from the one calculated first
     */
    public boolean isModified() {
        return oriValue != Constants.INIT_NULL && !ComparatorUtils.equals(oriValue, getValue());
    }

    /**
     * @return the state a submit reads ("$A1_state"): modified, deleted and newly inserted bits of ColumnConfig
     */
    public int getState() {
        // Example: an edited cell that is also deleted gives STATE_MODIFIED | STATE_DELETED, and
        // an untouched live cell gives 0.
        return (isModified() ? ColumnConfig.STATE_MODIFIED : 0) | (del ? ColumnConfig.STATE_DELETED : 0)
                | (newInsert ? ColumnConfig.STATE_NEWINSERT : 0);
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }

    public boolean isExist() {
        return !del;
    }

    public boolean isReadyToDelete() {
        return del;
    }

    public boolean isColDel() {
        return colDel;
    }

    public void setColDel(boolean colDel) {
        this.colDel = colDel;
    }

    public boolean isNewInsert() {
        return newInsert;
    }

    public void setNewInsert(boolean newInsert) {
        this.newInsert = newInsert;
    }

    public CellInsertPolicyAttr getCellInsertPolicyAttr() {
        return cellInsertPolicyAttr;
    }

    public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr) {
        this.cellInsertPolicyAttr = cellInsertPolicyAttr;
    }

    public void setPresentValue(Object presentValue) {
        this.presentValue = presentValue;
    }

    public Object getShowValue() {
        return getPresent() != null && presentValue != null ? presentValue : getValue();
    }
}
