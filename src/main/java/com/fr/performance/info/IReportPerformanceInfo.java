/*
 * Collects the performance figures of one report: data-source figures and cell timings keyed by
 * name or cell position, per-report memory, image memory, SQL-function times, a parameter string,
 * and nested export and submit records. It extends PerformanceInfo, so implementations also supply
 * the JSON conversion methods. EmptyInfo is one implementation that ignores all input.
 */
package com.fr.performance.info;

import java.util.Map;

/**
 * 与一个报表相关的性能数据集合
 *
 */
public interface IReportPerformanceInfo extends PerformanceInfo {

    long getCreateTime();

    void setCreateTime(long createTime);

    long getId() ;

    public void putDataModelRowCount(String name, int rowCount);

    public void putDataModelColCount(String name, int colCount);

    public void putDataSourceExecuteTime(String name, long time);

    public void putDataSourceTransferTime(String name, long time);

    public void addBuildDataTime(String name, long time);

    public void putCellCalculateTime(String columnRow, long time);

    public void addCellPresentTime(String columnRow, long time);

    public void addCellFilterTime(String columnRow, long time);

    public void addCellDynamicParameter(String columnRow, long time);

    public void addCellCustomDisplayTime(String columnRow, long time);

    public void addCellHighlightTime(String columnRow, long time);

    public void addCellHyperlinkTime(String columnRow, long time);

    long getTotalCalculateTime();

    void setCalculateTime(long time);

    void putReportMemory(String reportName, long size);

    String getWorkBookName();

    void setWorkBookName(String workBookName);

    /**
     * The wildcard lets an implementation return a map of any IDataSourceInfo subtype. Callers can
     * read values as IDataSourceInfo but cannot put anything into it except null.
     */
    Map<String, ? extends IDataSourceInfo> getDataSourceInfoMap();

    long getReportMemory();

    void addExportInfo(IExportInfo exportInfo);

    void addSubmitInfo(ISubmitInfo submitInfo);

    void putParameterString(String parameterString);

    String getParameterString();

    /**
     * May return null, as EmptyInfo's does, whereas EmptyInfo's getImageMap returns an empty map.
     */
    Map<String, Long> getCacheImageMap();

    Map<String, Long> getImageMap();

    void addImageMemory(String mark, long memory, boolean fromCache);

    void addImageMemory(String mark, long memory);

    Map<String, Long> getSqlFunExecuteTimes();

    void addSqlFunExecuteTimes(String mark, long time);

    long getTotalMemory();

    void addDataSource(String name, IDataSourceInfo dataSourceInfo);

    void addDynamicBuildDataTime(String name, long dataTime);

    void addDynamicSqlExecuteTime(String name, long time);

    void addDynamicTransferTime(String name, long transferTime);

    void addDataModelRowCount(String name, int rowCount);
}
