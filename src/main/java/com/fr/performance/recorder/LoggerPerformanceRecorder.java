/*
 * Writes a few recorder events to FRLogger as readable info lines. Every other event falls through
 * to the inherited no-ops or is explicitly silenced. The recorder manager adds an instance of this
 * class as the second member of each thread's recorder chain.
 */
package com.fr.performance.recorder;

import com.fr.general.FRLogger;
import com.fr.performance.info.IExportInfo;

class LoggerPerformanceRecorder extends AbstractPerformanceRecorder {

    /**
     * Overridden so the base class does not keep the path either; each log line stands without the
     * workbook it came from.
     */
    @Override
    public void setWorkBookName(String cptPath) {
        // Logger 不必记录每个点的cpt 路径
    }

    /**
     * These extra public methods are not in PerformanceRecorder. The chain proxy only dispatches
     * interface methods, so callers going through the chain never reach them.
     */
    public void recordDataModelCount(String name, long dataCount) {
        FRLogger.getLogger().info("DataSource name:" + name + " dataCount:" + dataCount);
    }

    @Override
    public void recordSqlExecuteTime(String name, long time) {
        FRLogger.getLogger().info("DataSource name:" + name + " SQL time:" + time);
    }

    @Override
    public void endRecordCellCalculateTime(String columnRow, long time) {
        // The time is divided by 1,000,000 and truncated to whole milliseconds, so it is treated
        // as nanoseconds. For example, 2,500,000 logs as "2ms".
        FRLogger.getLogger().info(columnRow + " calculate time " + time / 1000000L + "ms");
    }

    @Override
    public void recordCalculateTime(long time) {
        // do nothing
    }

    @Override
    public void recordReportMemory(String reportName, long size) {
        // The size is divided by 1024 with integer division, so 1536 bytes logs as "1 KB" and
        // anything under 1024 logs as "0 KB".
        FRLogger.getLogger().info("sheetName " + reportName + "    estimate memory " + size / 1024 + " KB");
    }

    @Override
    public void recordDataModelRowCount(String name, int rowCount) {
        FRLogger.getLogger().info("dataSource " + name + "    rowCount " + rowCount);
    }

    @Override
    public void recordDataModelColCount(String name, int colCount) {
        FRLogger.getLogger().info("dataSource " + name + "    colCount " + colCount);
    }

    public void recordExportTime(long time) {
        FRLogger.getLogger().info("exportTime: " + time + "ms");
    }

    public void recordExportMemory(long memory) {
        // The memory is logged in KB after integer division, while the time in recordExportTime is
        // logged unconverted with an "ms" suffix.
        FRLogger.getLogger().info("exportMemory: " + memory / 1024 + "KB");
    }

    @Override
    public void recordExportInfo(IExportInfo exportInfo) {
        // do nothing
    }

    @Override
    public void recordReportFromCache() {
        //do nothing
    }
}
