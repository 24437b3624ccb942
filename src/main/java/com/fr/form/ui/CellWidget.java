package com.fr.form.ui;

import com.fr.base.Style;

import java.awt.Rectangle;

/**
 * 对一个单元格控件的定义，即一个控件以及其如何定位。
 */
public class CellWidget {

    /**
     * 当前值控件所占的矩形区域
     */
    private Rectangle rect;

    /**
     * 控件
     */
    private Widget widget;

    /**
     * 表单单元格控件的Style可能有边框
     */
    private Style style;

    /**
     * 当前cell的值
     */
    private Object cellValue;

    public CellWidget() {
    }

    /**
     * Stores all four arguments as given, with no null checks and no copies.
     */
    public CellWidget(Widget w, Style s, Rectangle rect, Object value) {
        this.widget = w;
        this.style = s;
        // Rectangle is mutable, so later changes the caller makes to rect also move this cell
        // widget.
        this.rect = rect;
        this.cellValue = value;
    }

    /**
     * 当前控件
     *
     * @return 控件
     */
    public Widget getWidget() {
        return this.widget;
    }

    /**
     * 设置当前控件
     *
     * @param w 当前控件
     */
    public void setWidget(Widget w) {
        this.widget = w;
    }

    /**
     * 当前style
     *
     * @return 当前style
     */
    public Style getStyle() {
        return this.style;
    }

    /**
     * 设置当前style
     *
     * @param s 当前style
     */
    public void setStyle(Style s) {
        this.style = s;
    }

    /**
     * 获取当前占的像素位置
     *
     * @return 矩形
     */
    public Rectangle getRect() {
        // Returns the stored Rectangle itself. Changing it changes this cell widget's position.
        return this.rect;
    }

    /**
     * 设置当前像素位置
     *
     * @param r 矩形
     */
    public void setRect(Rectangle r) {
        this.rect = r;
    }

    /**
     * 获取当前cell的值
     *
     * @return 当前cell的值
     */
    public Object getCellValue() {
        return this.cellValue;
    }

    /**
     * 设置当前cell的Value
     *
     * @param value 当前cell的Value
     */
    public void setCellValue(Object value) {
        this.cellValue = value;
    }
}
