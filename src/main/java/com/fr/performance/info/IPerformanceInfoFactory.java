/*
 * Two factory methods without arguments, one for export records and one for runtime records.
 */
package com.fr.performance.info;

/**
 * Creates the records that code outside the performance module fills in. The registered factory
 * decides whether they record anything.
 */
public interface IPerformanceInfoFactory {

    IExportInfo createExportInfo();

    IRuntimeInfo createRuntimeInfo();
}
