package com.fr.performance.recorder;

import com.fr.performance.info.IReportPerformanceInfo;

/**
 * A recorder that writes into a report performance record, shared by all recorders of one
 * session.
 */
public interface PerformanceInfoRecorder extends PerformanceRecorder {

    /**
     * Sets the record written into.
     *
     * @param reportPerformanceInfo the record
     */
    void setReportPerformanceInfo(IReportPerformanceInfo reportPerformanceInfo);

    /**
     * Adds time spent on dynamic parameters of a cell.
     *
     * @param columnRow the cell
     * @param time the time
     */
    void addDynamicTime(String columnRow, long time);

    /**
     * @return the name of the data source being recorded, or the unknown name when none is open
     */
    String getRecordingDsName();
}
