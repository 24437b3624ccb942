package com.fr.page;

import java.awt.print.Printable;

/**
 * 一组可打印的页面
 */
public interface PrintableSet {

    /**
     * 页数
     *
     * @return 页数
     */
    public int size();

    /**
     * 第index页的打印对象
     *
     * @param index 页序号, 从0开始
     * @return 打印对象
     */
    public Printable getPrintable(int index);
}
