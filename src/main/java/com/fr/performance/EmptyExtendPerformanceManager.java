/*
 * Shared do-nothing ExtendPerformanceManager: binding a session by string id has no effect.
 */
package com.fr.performance;

public class EmptyExtendPerformanceManager implements ExtendPerformanceManager{
    private static EmptyExtendPerformanceManager ourInstance = new EmptyExtendPerformanceManager();

    public static EmptyExtendPerformanceManager getInstance() {
        return ourInstance;
    }

    private EmptyExtendPerformanceManager() {
    }

    /**
     * Ignores the id, so no session is bound to the calling thread.
     */
    @Override
    public void bindSessionInfo(String sessionId) {

    }
}
