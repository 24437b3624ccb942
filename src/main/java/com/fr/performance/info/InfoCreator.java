/*
 * Supplies fresh empty records for a reader to fill. The two shared constants cover report
 * records, made through ReportPerformanceInfo.newInstance, and current-report records, made with
 * the CurrentReportArrayInfo constructor.
 */
package com.fr.performance.info;

/**
 * Makes the empty record a reader fills from the stored JSON.
 *
 * @param <T> the record type
 */
public interface InfoCreator<T extends PerformanceInfo> {

    /**
     * Records of the saved slow-report file.
     */
    InfoCreator<ReportPerformanceInfo> REPORT_INFO_CREATOR = new InfoCreator<ReportPerformanceInfo>() {
        // Each call produces its own object, so records read one after another never share state.
        public ReportPerformanceInfo newInfo() {
            return ReportPerformanceInfo.newInstance();
        }
    };

    /**
     * Records of the over-memory dump files.
     */
    InfoCreator<CurrentReportArrayInfo> CURRENT_INFO_CREATOR = new InfoCreator<CurrentReportArrayInfo>() {
        public CurrentReportArrayInfo newInfo() {
            return new CurrentReportArrayInfo();
        }
    };

    /**
     * @return a new empty record
     */
    T newInfo();
}
