/*
 * Gantt data set in one initsData call from step names, item ids and grids of planned and real
 * start and end and progress. Each Number getter takes an id index, then a category index, and
 * getIDCount gives how many ids there are.
 */
package com.fr.base.chartdata;

/**
 * Gantt chart data: per item id and step the planned and real start/end and the progress.
 */
public interface GanttData extends ChartData {

    public void initsData(Object[] stepName, Object[][] planStart, Object[][] planEnd,
                          Object[][] realStart, Object[][] realEnd, Object[][] progress, Object[] itemID);

    public Object getIDName(int idIndex);

    public int getIDCount();

    public int getPlanStartCount();

    public int getPlanEndCount();

    public Number getPlanEnd(int idIndex, int categoryIndex);

    public Number getPlanStart(int idIndex, int categoryIndex);

    public Number getProgress(int idIndex, int categoryIndex);

    public Number getRealEnd(int idIndex, int categoryIndex);

    public Number getRealStart(int idIndex, int categoryIndex);
}
