/*
 * Unlike EmptyInfoFactory, every create call returns a new ExportInfo or RuntimeInfo, so each
 * caller fills its own record. The single factory comes from getInstance.
 */
package com.fr.performance.info;

/**
 * Factory used while the performance module runs: every call gives a new record.
 */
public class InfoFactory implements IPerformanceInfoFactory {
    private static final InfoFactory INSTANCE = new InfoFactory();

    private InfoFactory() {
    }

    public static InfoFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public IExportInfo createExportInfo() {
        return new ExportInfo();
    }

    @Override
    public IRuntimeInfo createRuntimeInfo() {
        return new RuntimeInfo();
    }
}
