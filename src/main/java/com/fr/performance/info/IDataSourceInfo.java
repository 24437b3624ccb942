/*
 * Contract for one data source's timing and size figures, comparable so that lists of them can be
 * sorted. In DataSourceInfo, set methods replace a value, add methods accumulate onto it, and
 * addRowCount also counts its calls.
 */
package com.fr.performance.info;

public interface IDataSourceInfo extends PerformanceInfo,Comparable<IDataSourceInfo> {

    public String getName();

    public void setName(String name);

    public long getCellCount();

    public void setCellCount(long cellCount);

    public long getExecuteTime();

    public void setExecuteTime(long executeTime);

    public void addExecuteTime(long executeTime);

    public long getTransferTime();

    public void setTransferTime(long transferTime);

    public void addTransferTime(long transferTime);

    public int getRowCount();

    public void setRowCount(int rowCount);

    public void addRowCount(int rowCount);

    public int getColCount();

    public void setColCount(int colCount);

    public long getNextTime();

    public void setNextTime(long nextTime);

    public long getBuildDataTime();

    public void setBuildDataTime(long buildDataTime);

    /**
     * The value that DataSourceInfo.compareTo orders by, largest first.
     */
    long getTotalTime();

    public void addBuildDataTime(long buildDataTime);

    public void addNextTime(long time);
}
