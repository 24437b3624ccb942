package com.fr.performance;

/**
 * Extension of PerformanceManager supplied by the report engine: it knows how to find a session
 * from its id.
 */
public interface ExtendPerformanceManager {

    /**
     * Binds the session with this id to the current thread.
     *
     * @param sessionId the session id
     */
    void bindSessionInfo(String sessionId);
}
