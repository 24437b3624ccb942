/*
 * Base for page generators, which build the report pages lazily on the first getReportPages call.
 * That call checks the paper's paintable size, lets the subclass split content by that size, and
 * then lets it generate pages. Pages are added through addReportPage2List, which numbers them from
 * the report's first page number. The list is kept, so later calls return the same pages without
 * generating them again.
 */
package com.fr.page;

import com.fr.report.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.report.Report;
import com.fr.stable.unit.UNIT;

import java.util.ArrayList;
import java.util.List;

public abstract class PG implements PageGeneratorProvider {
    protected PaperSettingProvider paperSetting;
    protected ReportSettingsProvider reportSettings;
    /**
     * Null means the pages are not generated yet; getReportPages creates the list on the first
     * call.
     */
    protected List reportPageList = null;
    /**
     * addReportPage2List reads this as the total page count, so a subclass should set it before
     * adding pages.
     */
    protected int pageCount = 0;

    public PG(Report report, PaperSettingProvider paperSetting) {
        this.paperSetting = paperSetting;
        this.reportSettings = ReportUtils.getReportSettings(report);
    }

    /**
     * 得到所有ReportPage.
     *
     * @return 返回ReportPage
     */
    public ReportPageProvider[] getReportPages() {
        // Pages are generated only on the first call, with the page info set before generatePages
        // runs.
        if (reportPageList == null) {
            reportPageList = new ArrayList();
            dealWithPageInfor();
            generatePages();
        }
        // Each call returns a new array over the same cached page objects.
        return (ReportPageProvider[]) reportPageList.toArray(new ReportPageProvider[reportPageList.size()]);
    }

    /**
     * 处理页面信息
     */
    protected void dealWithPageInfor() {
        UNIT[] widthAndHeight = ReportHelper.getPaperPaintWidthAndHeight(paperSetting, reportSettings);
        UNIT paperPaintWidth = widthAndHeight[0];
        UNIT paperPaintHeight = widthAndHeight[1];
        // A zero or negative paintable width or height stops generation with a RuntimeException
        // before any page is built.
        if (paperPaintWidth.less_than_or_equal_zero() ||
                paperPaintHeight.less_than_or_equal_zero()) {
            throw new RuntimeException("paperPaintWidth/paperPaintHeight is less than 0");
        }
        // Note the argument order: height comes first, then width.
        dealWithPageInforByPaperSize(paperPaintHeight, paperPaintWidth);
    }

    /**
     * 处理报表页绘制信息
     *
     * @param paperPaintHeight 页面显示高度
     * @param paperPaintWidth  页面显示宽度
     */
    protected abstract void dealWithPageInforByPaperSize(UNIT paperPaintHeight, UNIT paperPaintWidth);

    /**
     * 生成报表页
     */
    protected abstract void generatePages();

    /**
     * rp 加入到 reportPageList中，设置当前页码和总页数，考虑firstPageNumber
     *
     * @param rp  报表页
     * @param idx 索引
     */
    protected void addReportPage2List(ReportPage rp, int idx) {
        int firstPageNumber = reportSettings.getFirstPageNumber();
        // Example: with firstPageNumber 1, index 0 becomes page 1 and index 4 becomes page 5.
        int pageNumber = idx + firstPageNumber;
        int totalPageNumber = pageCount;
        rp.setCurrentPageNumber(pageNumber);
        rp.setTotalPages(totalPageNumber);
        reportPageList.add(rp);
    }
}
