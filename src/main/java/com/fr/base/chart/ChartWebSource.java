/*
 * Keeps a static two-level map, from session id to source id to object, guarded by its own lock;
 * putChartSource writes to it, and getChartSource and getChartPainter read from it.
 */
package com.fr.base.chart;

import com.fr.web.core.SessionDealWith;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Objects the browser refers back to by id (chart painters, chart hyperlinks), kept per session.
 * Entries of sessions that no longer exist are dropped.
 */
public class ChartWebSource {

    // sessionID -> (sourceID -> object)
    private static final Map SOURCES = new HashMap();

    private ChartWebSource() {
    }

    public static void putChartSource(String sessionID, String sourceID, Object source) {
        synchronized (SOURCES) {
            // Pruning happens only on put, under the lock. Reads never prune, so entries of ended
            // sessions stay until the next put.
            removeClosedSessions();
            Map sessionMap = (Map) SOURCES.get(sessionID);
            if (sessionMap == null) {
                sessionMap = new HashMap();
                SOURCES.put(sessionID, sessionMap);
            }
            // A second put with the same ids replaces the earlier object.
            sessionMap.put(sourceID, source);
        }
    }

    public static Object getChartSource(String sessionID, String sourceID) {
        synchronized (SOURCES) {
            Map sessionMap = (Map) SOURCES.get(sessionID);
            return sessionMap == null ? null : sessionMap.get(sourceID);
        }
    }

    /**
     * @return the painter stored under the id, or null when there is none
     */
    public static BaseChartPainter getChartPainter(String sessionID, String chartPainterID) {
        Object source = getChartSource(sessionID, chartPainterID);
        // A missing entry and an entry of another type both give null.
        return source instanceof BaseChartPainter ? (BaseChartPainter) source : null;
    }

    private static void removeClosedSessions() {
        // Iterator.remove lets entries go while the keys are walked; the caller already holds the
        // SOURCES lock.
        for (Iterator it = SOURCES.keySet().iterator(); it.hasNext(); ) {
            String sessionID = (String) it.next();
            if (!SessionDealWith.hasSessionID(sessionID)) {
                it.remove();
            }
        }
    }
}
