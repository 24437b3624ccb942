package com.fr.page;

/**
 * applet打印时缓存最近取回的页, 以及带报表设置的第一页
 */
public interface BaseSingleReportCache {

    /**
     * 最近缓存的页的序号
     *
     * @return 页序号, 没有缓存时为-1
     */
    public int getOldIndex();

    /**
     * 最近缓存的页
     *
     * @return 页
     */
    public ReportPageProvider getOldReportPage();

    /**
     * 缓存页
     *
     * @param page  页
     * @param index 页序号
     */
    public void setOldReportPage(ReportPageProvider page, int index);

    /**
     * 带有报表设置的页
     *
     * @return 页
     */
    public ReportPageProvider getFirstRSSPage();

    /**
     * 设置带有报表设置的页
     *
     * @param page 页
     */
    public void setFirstRSSPage(ReportPageProvider page);

    /**
     * 打印结束后清空缓存
     */
    public void clearReportPageCache();
}
