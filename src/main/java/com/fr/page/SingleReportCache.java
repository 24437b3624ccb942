/*
 * Holds the page fetched last together with its index, and separately the first page that carries
 * report settings. setOldReportPage writes page and index in one call so they stay in step.
 * clearReportPageCache resets all three.
 */
package com.fr.page;

/**
 * applet打印时缓存最近取回的一页, 以及带报表设置的页
 */
public class SingleReportCache implements BaseSingleReportCache {

    /**
     * -1 means no page is cached, since page indexes start at 0.
     */
    private static final int NO_INDEX = -1;

    private int oldIndex = NO_INDEX;
    private ReportPageProvider oldReportPage;
    private ReportPageProvider firstRSSPage;

    public SingleReportCache() {
    }

    public int getOldIndex() {
        return oldIndex;
    }

    public ReportPageProvider getOldReportPage() {
        return oldReportPage;
    }

    public void setOldReportPage(ReportPageProvider page, int index) {
        this.oldReportPage = page;
        this.oldIndex = index;
    }

    public ReportPageProvider getFirstRSSPage() {
        return firstRSSPage;
    }

    public void setFirstRSSPage(ReportPageProvider page) {
        this.firstRSSPage = page;
    }

    public void clearReportPageCache() {
        this.oldIndex = NO_INDEX;
        this.oldReportPage = null;
        this.firstRSSPage = null;
    }
}
