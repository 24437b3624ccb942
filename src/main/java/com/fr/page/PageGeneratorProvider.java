package com.fr.page;

/**
 * 分页器: 把一个结果报表切成若干报表页
 */
public interface PageGeneratorProvider {

    /**
     * 得到所有的报表页
     *
     * @return 报表页
     */
    public ReportPageProvider[] getReportPages();
}
