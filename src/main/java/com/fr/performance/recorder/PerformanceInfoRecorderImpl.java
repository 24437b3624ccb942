/*
 * Collects a thread's recorder events into one IReportPerformanceInfo and hands it to
 * PerformanceSaverManager when completeRecorder is called. The info object is created in the
 * constructor. The manager then normally replaces it with the session's shared one through
 * setReportPerformanceInfo, so several recorders can write into the same info. Name-less data
 * source events are filed under dsName, which beginDataSourceRecord sets and endDataSourceRecord
 * resets to "unknown". Those events are therefore meant to arrive between a matching begin and
 * end. Cell calculation times pass through a SelfTimeCalculator, so nested cell calculations must
 * begin and end in stack order. The fields are plain instance state with no synchronization; the
 * manager keeps one instance per thread.
 */
package com.fr.performance.recorder;

import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.performance.PerformanceManager;
import com.fr.performance.dao.PerformanceSaverManager;
import com.fr.performance.info.DataSourceInfo;
import com.fr.performance.info.IExportInfo;
import com.fr.performance.info.IReportPerformanceInfo;
import com.fr.performance.info.ISubmitInfo;
import com.fr.performance.info.ReportPerformanceInfo;

import java.util.Map;

/**
 * 记录器,将记录写入报表性能信息
 */
class PerformanceInfoRecorderImpl implements PerformanceInfoRecorder {

    private IReportPerformanceInfo reportPerformanceInfo;
    private static final String UNKNOWN_NAME = "unknown";
    /**
     * Starts as "unknown". Any name-less data source event that arrives outside a begin/end pair
     * is filed under that name.
     */
    private String dsName = UNKNOWN_NAME;
    /**
     * Set by beginDataSourceRecord and added to the report info under the given name by
     * endDataSourceRecord.
     */
    private DataSourceInfo currentDataSourceInfo;


    public  PerformanceInfoRecorderImpl(){
        reportPerformanceInfo = createReportPerformanceInfo();
    }

    @Override
    public void setReportPerformanceInfo(IReportPerformanceInfo reportPerformanceInfo) {
        this.reportPerformanceInfo = reportPerformanceInfo;
    }

    private ReportPerformanceInfo createReportPerformanceInfo() {
        return ReportPerformanceInfo.newInstance();
    }

    @Override
    public void setWorkBookName(String workBookName) {
        reportPerformanceInfo.setWorkBookName(workBookName);
    }

    @Override
    public void recordDataModel(String name, DataModel rs) {
        // The data source events are sent through PerformanceManager.getRecorder() rather than to
        // this instance's own methods, so they reach whatever recorder PerformanceManager
        // currently returns.
        try {
            PerformanceManager.getRecorder().beginDataSourceRecord(name);
            final long beginTime = System.nanoTime();
            final int col = rs.getColumnCount();
            // Only the getColumnCount call falls between the two timestamps. The row count fetched
            // next is not included in the time reported as SQL execution time.
            final long executeTime = System.nanoTime();
            final int row = rs.getRowCount();
            //取列数的耗时记为SQL执行时间
            PerformanceManager.getRecorder().addDynamicSqlExecuteTime(executeTime - beginTime);
            PerformanceManager.getRecorder().recordDataModelColCount(name, col);
            PerformanceManager.getRecorder().addDataModelRowCount(row);
            PerformanceManager.getRecorder().endDataSourceRecord(name);

        } catch (TableDataException e) {
        }
    }

    @Override
    public void recordDataModelRowCount(String name, int rowCount) {
        reportPerformanceInfo.putDataModelRowCount(name, rowCount);
    }

    @Override
    public void recordDataModelColCount(String name, int colCount) {
        reportPerformanceInfo.putDataModelColCount(name, colCount);
    }

    @Override
    public void recordSqlExecuteTime(String name, long time) {
        reportPerformanceInfo.putDataSourceExecuteTime(name, time);
    }

    @Override
    public void recordTransferTime(String name, long time) {
        reportPerformanceInfo.putDataSourceTransferTime(name, time);
    }

    @Override
    public void recordBuildDataTime(String name, long time) {
        reportPerformanceInfo.addBuildDataTime(name, time);
    }

    /**
     * Holds one stack frame per cell whose calculation has begun but not ended. Begin and end
     * calls for cells must therefore nest.
     */
    private SelfTimeCalculator cellSelfTimeCalculator = new SelfTimeCalculator();

    @Override
    public void beginRecordCellCalculateTime(String columnRow) {
        cellSelfTimeCalculator.begin(columnRow);
    }

    @Override
    public void endRecordCellCalculateTime(String columnRow, long time) {
        // Stores self time, not total time. Suppose A1 begins, B1 begins, and B1 ends with 30; B1
        // gets 30, and 30 is added to A1's excluded time. When A1 then ends with 100, A1 gets 100
        // - 30 = 70.
        final long selfTime = cellSelfTimeCalculator.endAndGetSelfTime(columnRow, time);
        reportPerformanceInfo.putCellCalculateTime(columnRow, selfTime);
    }

    @Override
    public void recordCalculateTime(long time) {
        reportPerformanceInfo.setCalculateTime(time);
    }

    @Override
    public void addCellFilterTime(String columnRow, long time) {
        reportPerformanceInfo.addCellFilterTime(columnRow, time);
    }

    @Override
    public void addCellCustomDisplayTime(String columnRow, long time) {
        reportPerformanceInfo.addCellCustomDisplayTime(columnRow, time);
    }

    @Override
    public void addCellPresentTime(String columnRow, long time) {
        reportPerformanceInfo.addCellPresentTime(columnRow, time);
    }

    @Override
    public void addCellHighlightTime(String columnRow, long time) {
        reportPerformanceInfo.addCellHighlightTime(columnRow, time);
    }

    /**
     * Part of PerformanceInfoRecorder; this implementation records nothing for it.
     */
    @Override
    public void addDynamicTime(String columnRow, long time) {
    }

    @Override
    public void addCellHyperlinkTime(String columnRow, long time) {
        reportPerformanceInfo.addCellHyperlinkTime(columnRow, time);
    }

    @Override
    public void recordReportMemory(String reportName, long size) {
        reportPerformanceInfo.putReportMemory(reportName, size);
    }

    @Override
    public void recordExportInfo(IExportInfo exportInfo) {
        reportPerformanceInfo.addExportInfo(exportInfo);
    }

    @Override
    public void recordSubmitInfo(ISubmitInfo submitInfo) {
        reportPerformanceInfo.addSubmitInfo(submitInfo);
    }

    @Override
    public void completeRecorder() {
        // Saving happens only here, so events recorded after this call reach the info object but
        // are not saved again unless completeRecorder is called once more.
        PerformanceSaverManager.saveReportPerformanceInfo(reportPerformanceInfo);
    }

    @Override
    public void recordParameterMap(Map parameterMap4Execute) {
        // FRLogger turns the parameter map into a single string, and only that string is kept, not
        // the map.
        String paramString = FRLogger.createParamString(parameterMap4Execute);
        reportPerformanceInfo.putParameterString(paramString);
    }

    @Override
    public void recordSQLFun(String mark, long time) {
        reportPerformanceInfo.addSqlFunExecuteTimes(mark, time);
    }

    @Override
    public void recordToImageFun(String mark, long memory,  boolean fromCache) {
        reportPerformanceInfo.addImageMemory(mark, memory, fromCache);
    }

    /**
     * This overload is not in PerformanceRecorder, so calls through the chain proxy always use the
     * three-argument version with the cache flag.
     */
    public void recordToImageFun(String mark, long memory) {
        reportPerformanceInfo.addImageMemory(mark, memory);
    }

    @Override
    public void recordReportFromCache() {
        // -2 表示数据来自缓存
        reportPerformanceInfo.setCalculateTime(-2L);
    }

    @Override
    public void beginDataSourceRecord(String name) {
        // A new DataSourceInfo is created on every begin, so a begin without its end loses the
        // previous one.
        dsName = name;
        currentDataSourceInfo = new DataSourceInfo(name);
    }

    @Override
    public void endDataSourceRecord(String name) {
        // dsName is reset before the info is added, so name-less events arriving after this point
        // go to "unknown" until the next begin.
        dsName = UNKNOWN_NAME;
        reportPerformanceInfo.addDataSource(name, currentDataSourceInfo);
    }

    @Override
    public String getRecordingDsName() {
        return dsName;
    }

    @Override
    public void recordBuildDataTime(long dataTime){
        // Name-less record variants delegate to the named ones using the data source currently
        // being recorded.
        recordBuildDataTime(dsName, dataTime);
    }

    @Override
    public void recordSqlExecuteTime(long time) {
        recordSqlExecuteTime(dsName, time);
    }

    @Override
    public void recordTransferTime(long transferTime) {
        recordTransferTime(dsName, transferTime);
    }

    @Override
    public void addBuildDataTime(long dataTime) {
        // The add variants write to the info's "dynamic" entries for the current data source. The
        // record variants above use the plain put and add entries instead, so the two sets are
        // kept apart.
        reportPerformanceInfo.addDynamicBuildDataTime(dsName, dataTime);
    }

    @Override
    public void addDataModelRowCount(int rowCount) {
        reportPerformanceInfo.addDataModelRowCount(dsName, rowCount);
    }

    @Override
    public void addDynamicSqlExecuteTime(long time) {
        reportPerformanceInfo.addDynamicSqlExecuteTime(dsName, time);
    }

    @Override
    public void addTransferTime(long transferTime) {
        reportPerformanceInfo.addDynamicTransferTime(dsName, transferTime);
    }

    @Override
    public void addCellDynamicParameter(String columnRow, long time) {
        reportPerformanceInfo.addCellDynamicParameter(columnRow,time);
    }

    /**
     * Not part of the recorder interfaces, so it is reachable only on a reference typed as this
     * class.
     */
    public IReportPerformanceInfo getReportPerformanceInfo() {
        return reportPerformanceInfo;
    }
}
