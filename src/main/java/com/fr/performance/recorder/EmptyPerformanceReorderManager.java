/*
 * Provides a recorder manager that hands every thread the same shared EmptyPerformanceRecorder and
 * ignores every request to change state. It is a singleton with no fields besides its instance, so
 * reset, the thread switch and session binding keep nothing.
 */
package com.fr.performance.recorder;

import com.fr.stable.web.SessionProvider;

public class EmptyPerformanceReorderManager implements PerformanceRecorderManager {

    private static final EmptyPerformanceReorderManager INSTANCE = new EmptyPerformanceReorderManager();

    private EmptyPerformanceReorderManager() {
    }

    public static EmptyPerformanceReorderManager getInstance() {
        return INSTANCE;
    }

    @Override
    public PerformanceRecorder getThreadPerformanceRecorder() {
        // No ThreadLocal is involved; every caller on every thread receives the one shared empty
        // recorder.
        return EmptyPerformanceRecorder.getInstance();
    }

    @Override
    public void reset() {
        //do nothing
    }

    @Override
    public boolean isEnabled() {
        // Always reports enabled, even after setThreadEnabled(false), because that call stores
        // nothing.
        return true;
    }

    @Override
    public void setThreadEnabled(boolean isEnabled) {
        //do nothing
    }

    @Override
    public void clearThreadLocal() {
        //do nothing
    }

    public void bindSessionInfo(String sessionID) {
        //do nothing
    }

    public void bindSessionInfo(SessionProvider sessionID) {
        //do nothing
    }
}
