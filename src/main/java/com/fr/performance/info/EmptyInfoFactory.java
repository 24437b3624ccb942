/*
 * Both create methods return the same shared EmptyInfo, so callers get one object however many
 * records they ask for and cannot keep per-call state in it. getInstance gives the single factory.
 */
package com.fr.performance.info;

/**
 * Factory used when the performance module is not running: every call gives the shared
 * {@link EmptyInfo}, which records nothing.
 */
public class EmptyInfoFactory implements IPerformanceInfoFactory {
    private static final EmptyInfoFactory INSTANCE = new EmptyInfoFactory();

    private EmptyInfoFactory() {
    }

    public static EmptyInfoFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public IExportInfo createExportInfo() {
        return EmptyInfo.getInstance();
    }

    @Override
    public IRuntimeInfo createRuntimeInfo() {
        return EmptyInfo.getInstance();
    }
}
