/*
 * Formula-based Gantt definition exposing real and planned start and end, step, item and progress
 * as untyped Objects.
 */
package com.fr.base.chartdata;

/**
 * Gantt data from cell formulas.
 */
public interface BaseGanttReportDefinition extends BaseReportDefinition {

    public Object getRealStart();

    public Object getRealEnd();

    public Object getPlanStart();

    public Object getPlanEnd();

    public Object getStep();

    public Object getItem();

    public Object getProgress();
}
