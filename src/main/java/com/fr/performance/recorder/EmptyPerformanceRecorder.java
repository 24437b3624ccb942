/*
 * Adds nothing to AbstractPerformanceRecorder. getInstance returns the one shared instance that
 * the private constructor permits.
 */
package com.fr.performance.recorder;

/**
 * The recorder used when recording is off: every call is ignored.
 */
public class EmptyPerformanceRecorder extends AbstractPerformanceRecorder {
    private static final EmptyPerformanceRecorder INSTANCE = new EmptyPerformanceRecorder();

    private EmptyPerformanceRecorder() {
    }

    public static EmptyPerformanceRecorder getInstance() {
        return INSTANCE;
    }
}
