/*
 * Abstract base for inserting count copies of blank space before or after an area and working out
 * where the new cells go. Subclasses give the positions and the insert point from the rectangles.
 */
package com.fr.report.core.cal;

import com.fr.stable.ColumnRow;

/**
 * 补充(append)格子的方式: 在某个区域前面或者后面插入count份空白, 并算出新格子的位置.
 */
public abstract class AbstractAPP {
    /**
     * 是否插在区域之前
     */
    protected boolean beforePoint;

    /**
     * 插入的份数
     */
    protected int count;

    public AbstractAPP(boolean beforePoint, int count) {
        this.beforePoint = beforePoint;
        this.count = count;
    }

    /**
     * 新格子的位置, 共count个.
     *
     * @param af_box_rect  参照格子的区域
     * @param be_cell_rect 被复制的格子的区域
     * @param af_rect      参照格子家族的区域
     * @param be_rect      被复制的格子家族的区域
     */
    public abstract ColumnRow[] boxColumnRow(Rect af_box_rect, Rect be_cell_rect, Rect af_rect, Rect be_rect);

    /**
     * 插入空白的行或列, 返回插入的位置.
     */
    public abstract int insertBlank(Rect af_rect, Rect be_rect);
}
