/*
 * Getters and setters for one export's time, memory, work book name and format type. Instances can
 * be sorted with the ordering that Comparable gives them.
 */
package com.fr.performance.info;

/**
 * The performance record of one export. Ordered by export time.
 */
public interface IExportInfo extends PerformanceInfo, Comparable<IExportInfo> {

    long getExportTime();

    void setExportTime(long exportTime);

    long getMemory();

    void setMemory(long memory);

    String getWorkBookName();

    void setWorkBookName(String workBookName);

    /**
     * @return the export format, such as EXCEL, PDF or HTML
     */
    String getType();

    void setType(String type);
}
