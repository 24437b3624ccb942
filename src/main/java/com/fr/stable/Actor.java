package com.fr.stable;

import com.fr.base.chart.BaseChartPainter;
import com.fr.general.DeclareRecordType;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.poly.ResultChartBlock;
import com.fr.web.cache.ReportCache;
import com.fr.web.cache.ReportEntry;

import java.util.Map;

/**
 * A way of running a report (for example "page" for paged viewing), which decides how the
 * calculation is done and cached, what is recorded, and what the result offers.
 */
public interface Actor {

    /**
     * @return the type this actor is registered under (e.g. "page")
     */
    public String panelType();

    /**
     * @return a short text naming the actor, for messages
     */
    public String description();

    /**
     * @return whether running a report this way is recorded in the execution log
     */
    public boolean shouldRecord();

    /**
     * @return the kind of record written for an execution
     */
    public DeclareRecordType getRecordType();

    /**
     * @return whether poly (block) sheets can be run this way
     */
    public boolean supportPolyExecute();

    /**
     * @return whether cell JavaScript is worked out while calculating
     */
    public boolean isDynamicJavaScript();

    /**
     * @return whether the result shows widgets (editors)
     */
    public boolean hasWidget();

    /**
     * @param chartPainter the painter of the chart block
     * @return the result block of a chart in a poly sheet
     */
    public ResultChartBlock getChartBlock4Ploy(BaseChartPainter chartPainter);

    /**
     * @return the cache that keeps results of the template for these parameters
     */
    public ReportCache createReportCache(TemplateWorkBook workBook, ReportEntry reportEntry, Map parameterMap, boolean useCache);

    /**
     * @return the cached result for these parameters when there is one, otherwise a new result
     */
    public ResultWorkBook getResultBookFromCacheIfNeed(TemplateWorkBook workBook, String bookPath, ReportCache reportCache, Map parameterMap);
}
