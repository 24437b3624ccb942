/*
 * Gives every PerformanceRecorder method an empty body, so a subclass overrides only the events it
 * cares about and inherits silent no-ops for the rest. The class is not declared abstract and can
 * be instantiated directly. In that case every call, including completeRecorder, has no effect.
 * The only state is the workbook path kept by setWorkBookName.
 */
package com.fr.performance.recorder;

import com.fr.general.data.DataModel;
import com.fr.performance.info.IExportInfo;
import com.fr.performance.info.ISubmitInfo;

import java.util.Map;

/**
 * LoggerPerformanceRecorder extends this class. It inherits, for example, the no-op
 * recordParameterMap, recordSubmitInfo and all the name-less data source methods.
 */
public class AbstractPerformanceRecorder implements PerformanceRecorder{

    /**
     * 该参数是工作簿的路径
     */
    private String cptPath;

    @Override
    public void recordTransferTime(String name, long time) {
    }

    @Override
    public void recordBuildDataTime(String name, long time) {
    }

    @Override
    public void endRecordCellCalculateTime(String columnRow, long time) {
    }

    @Override
    public void recordCalculateTime(long time) {
    }

    @Override
    public void addCellFilterTime(String columRow, long time) {
    }

    @Override
    public void addCellCustomDisplayTime(String columRow, long time) {
    }

    /**
     * The path is stored only here and is not passed to any other method of this class.
     * LoggerPerformanceRecorder overrides this method so that it does not keep the path at all.
     */
    public void setWorkBookName(String cptPath) {
        this.cptPath = cptPath;
    }

    @Override
    public void recordDataModel(String name, DataModel rs) {
    }

    @Override
    public void recordDataModelRowCount(String name, int rowCount) {
    }

    @Override
    public void recordDataModelColCount(String name, int colCount) {
    }

    @Override
    public void recordSqlExecuteTime(String name, long time) {
    }

    /**
     * Ending a recording here saves nothing, unlike PerformanceInfoRecorderImpl, which hands its
     * collected info to the saver at this point.
     */
    @Override
    public void completeRecorder() {
    }

    @Override
    public void recordParameterMap(Map parameterMap4Execute) {
    }

    @Override
    public void recordSQLFun(String mark, long time) {
    }

    /**
     * The memory value and the cache flag are both discarded here.
     */
    @Override
    public void recordToImageFun(String mark, long memory, boolean fromCacahe) {
    }

    @Override
    public void recordReportFromCache() {
    }

    @Override
    public void endDataSourceRecord(String name) {
    }

    /**
     * The name-less variants below have no data source name of their own. Implementations that
     * care, such as PerformanceInfoRecorderImpl, supply the name of the data source currently
     * being recorded; here they do nothing.
     */
    @Override
    public void recordBuildDataTime(long dataTime) {
    }

    @Override
    public void recordSqlExecuteTime(long time) {
    }

    @Override
    public void recordTransferTime(long transferTime) {
    }

    @Override
    public void addBuildDataTime(long dataTime) {
    }

    @Override
    public void addDataModelRowCount(int rowCount) {
    }

    @Override
    public void addDynamicSqlExecuteTime(long time) {
    }

    @Override
    public void addTransferTime(long transferTime) {
    }

    @Override
    public void addCellDynamicParameter(String columnRow, long time) {
    }

    @Override
    public void beginRecordCellCalculateTime(String columnRow) {
    }

    @Override
    public void beginDataSourceRecord(String name) {
    }

    @Override
    public void addCellPresentTime(String columnRow, long time) {
    }

    @Override
    public void addCellHighlightTime(String columnRow, long time) {
    }

    @Override
    public void addCellHyperlinkTime(String columnRow, long time) {
    }

    @Override
    public void recordReportMemory(String reportName, long size) {
    }

    @Override
    public void recordExportInfo(IExportInfo exportInfo) {
    }

    @Override
    public void recordSubmitInfo(ISubmitInfo exportInfo) {
    }
}
