/*
 * Drives paged preview. It names the "page" panel, asks that each execution be recorded under the
 * page record type, supports poly execution and builds a PageChartBlock for chart blocks.
 * createReportCache wraps the report entry in a ReportCache. getResultBookFromCacheIfNeed looks in
 * that cache by parameter map first, and executes the workbook with this actor only on a miss,
 * then stores the result under the same map.
 */
package com.fr.page;

import com.fr.base.chart.BaseChartPainter;
import com.fr.general.DeclareRecordType;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.poly.PageChartBlock;
import com.fr.report.poly.ResultChartBlock;
import com.fr.stable.Actor;
import com.fr.web.cache.ReportCache;
import com.fr.web.cache.ReportEntry;

import java.util.Map;

/**
 * 分页预览: 按页计算, 结果按参数缓存在报表缓存里, 执行被记录. 其他预览方式(填报, 分析)在它上面改变各自的不同.
 */
public class PageActor implements Actor {

    public static final String TYPE = "page";

    public String panelType() {
        return TYPE;
    }

    public String description() {
        return "Page";
    }

    public boolean shouldRecord() {
        return true;
    }

    public DeclareRecordType getRecordType() {
        return DeclareRecordType.EXECUTE_TYPE_PAGE;
    }

    public boolean supportPolyExecute() {
        return true;
    }

    public boolean isDynamicJavaScript() {
        return false;
    }

    public boolean hasWidget() {
        return false;
    }

    public ResultChartBlock getChartBlock4Ploy(BaseChartPainter chartPainter) {
        return new PageChartBlock(chartPainter);
    }

    public ReportCache createReportCache(TemplateWorkBook workBook, ReportEntry reportEntry, Map parameterMap, boolean useCache) {
        // workBook and parameterMap are not used; the cache depends only on the entry and the
        // useCache flag.
        return new ReportCache(reportEntry, useCache);
    }

    /**
     * 同样参数的结果在缓存里时直接用它, 否则计算并放进缓存
     */
    public ResultWorkBook getResultBookFromCacheIfNeed(TemplateWorkBook workBook, String bookPath, ReportCache reportCache, Map parameterMap) {
        // A null cache means no lookup and no store, so every call executes the workbook again.
        ResultWorkBook result = reportCache == null ? null : reportCache.getResultWorkBook(parameterMap);
        if (result == null) {
            // On a miss the parameter map used for execution is also the key the result is stored
            // under, so a later call with an equal map gets this result back.
            result = workBook.execute(parameterMap, this);
            if (reportCache != null) {
                reportCache.putResultWorkBook(parameterMap, result);
            }
        }
        return result;
    }
}
