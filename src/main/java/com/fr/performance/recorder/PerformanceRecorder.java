package com.fr.performance.recorder;

import com.fr.general.data.DataModel;
import com.fr.performance.info.IExportInfo;
import com.fr.performance.info.ISubmitInfo;

import java.util.Map;

/**
 * 性能记录器
 */
public interface PerformanceRecorder {

    /**
     * 记录工作簿名
     * @param cptPath 工作簿路径
     */
    void setWorkBookName(String cptPath);

    /**
     * 记录结果集
     * @param name 关联名
     * @param rs 结果集
     */
    void recordDataModel(String name, DataModel rs);

    /**
     * Every method stays void. Calls through the PerformanceRecorderChain proxy always return
     * null, and null cannot be unboxed into a primitive return type.
     */
    void recordDataModelRowCount(String name, int rowCount);

    void recordDataModelColCount(String name, int colCount);

    /**
     * 记录SQL耗时
     * @param name 关联名
     * @param time 耗时
     */
    void recordSqlExecuteTime(String name, long time);

    /**
     * 记录网络传输耗时
     * @param name 关联名
     * @param time 耗时
     */
    void recordTransferTime(String name, long time);

    /**
     * 记录构建单元格表的时间
     * @param name 关联名
     * @param time 耗时
     */
    void recordBuildDataTime(String name, long time);

    /**
     * 记录单元格计算耗时
     * @param columnRow 坐标
     * @param time 耗时
     */
    void endRecordCellCalculateTime(String columnRow, long time);

    /**
     * 记录总计算耗时
     * @param time 耗时
     */
    void recordCalculateTime(long time);

    void addCellFilterTime(String columRow, long time);

    void addCellCustomDisplayTime(String columRow, long time);

    /**
     * 记录单元格展现耗时
     * @param columnRow 坐标
     * @param time 耗时
     */
    void addCellPresentTime(String columnRow, long time);

    void addCellHighlightTime(String columnRow, long time);

    void addCellHyperlinkTime(String columnRow, long time);

    /**
     * 记录报表内存占用
     * @param reportName 报表名
     * @param size 内存
     */
    void recordReportMemory(String reportName, long size);

    void recordExportInfo(IExportInfo exportInfo);

    void recordSubmitInfo(ISubmitInfo submitInfo);

    /**
     * For PerformanceInfoRecorderImpl, this saves the collected info. Call it once recording has
     * finished.
     */
    void completeRecorder();

    void recordParameterMap(Map parameterMap4Execute);

    //记录解析sql函数时间
    void recordSQLFun(String mark, long time);

    void recordToImageFun(String mark, long memory, boolean fromCache);

    void recordReportFromCache();

    /**
     * Opens a data-source scope. The unnamed overloads below are recorded under this name until
     * endDataSourceRecord is called.
     */
    void beginDataSourceRecord(String name);

    void endDataSourceRecord(String name);

    void recordBuildDataTime(long dataTime);

    void recordSqlExecuteTime(long time);

    void recordTransferTime(long transferTime);

    void addBuildDataTime(long dataTime);

    void addDataModelRowCount(int rowCount);

    void addDynamicSqlExecuteTime(long time);

    void addTransferTime(long transferTime);

    void addCellDynamicParameter(String columnRow, long time);

    /**
     * Must be paired with endRecordCellCalculateTime for the same cell, in nested order. The end
     * call then yields the time minus the time of cells nested inside.
     */
    void beginRecordCellCalculateTime(String columnRow);
}
