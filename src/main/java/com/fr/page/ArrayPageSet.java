/*
 * A page set whose pages are all built and held in an array, which is why its size is always
 * predictable and export needs no extra traversal.
 */
package com.fr.page;

import java.awt.print.Printable;

/**
 * 所有页都已生成, 放在数组里的分页结果
 */
public class ArrayPageSet implements PageSetProvider {

    private ReportPageProvider[] pages;
    private boolean pageCached;

    /**
     * @param pages      所有页
     * @param pageCached 页是否已被缓存
     */
    public ArrayPageSet(ReportPageProvider[] pages, boolean pageCached) {
        // A null array becomes empty, so size() returns 0 and no page can be fetched.
        this.pages = pages == null ? new ReportPageProvider[0] : pages;
        this.pageCached = pageCached;
    }

    public int size() {
        return pages.length;
    }

    public Printable getPrintable(int index) {
        // An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException, and getPage
        // behaves the same way.
        return pages[index];
    }

    public ReportPageProvider getPage(int index) {
        return pages[index];
    }

    /**
     * 页都已在数组里, 不用再遍历
     */
    public PageSetProvider traverse4Export() {
        // Because this returns the same object, releasing the returned set also empties this one.
        return this;
    }

    public boolean isSizePredictable() {
        return true;
    }

    public boolean isPageCached() {
        return pageCached;
    }

    /**
     * 释放后不再有页
     */
    public void release() {
        // After release, size() is 0 and every page lookup throws.
        pages = new ReportPageProvider[0];
    }
}
