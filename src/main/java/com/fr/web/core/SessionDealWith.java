/*
 * Keeps every open session in one concurrent map keyed by a random id and closes idle ones.
 * generateSessionID stamps a new session and stores it, getSessionIDInfor looks one up and
 * refreshes its access time so that use keeps it alive, and closeSession removes a session before
 * releasing it. A daemon timer started when the class loads calls closeTimeoutSessions every
 * CHECK_INTERVAL with the current time, so a session idle longer than SESSION_TIMEOUT is closed
 * within about one interval of expiring.
 */
package com.fr.web.core;

import com.fr.general.FRLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the open web sessions. A session that has not been visited for
 * SESSION_TIMEOUT is closed by SESSION_DEAL_WITH_TIMER.
 */
public class SessionDealWith {

    /**
     * A session is closed after this many milliseconds without a visit.
     */
    public static final long SESSION_TIMEOUT = 20 * 60 * 1000L;

    /**
     * How often the registry looks for timed-out sessions.
     */
    public static final long CHECK_INTERVAL = 60 * 1000L;

    /**
     * Concurrent, so request threads and the timer thread can add, look up and remove entries
     * without further locking.
     */
    private static final Map<String, SessionIDInfor> SESSIONS = new ConcurrentHashMap<String, SessionIDInfor>();

    /**
     * The daemon timer that closes timed-out sessions; the engine module cancels it when it stops.
     */
    public static final Timer SESSION_DEAL_WITH_TIMER = new Timer("SessionDealWith", true);

    static {
        // The first check runs one interval after the class loads, then once per interval.
        SESSION_DEAL_WITH_TIMER.schedule(new TimerTask() {
            public void run() {
                // Every Throwable is caught and logged because an exception escaping a TimerTask
                // cancels the Timer, which would end all later checks.
                try {
                    closeTimeoutSessions(System.currentTimeMillis(), SESSION_TIMEOUT);
                } catch (Throwable e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                }
            }
        }, CHECK_INTERVAL, CHECK_INTERVAL);
    }

    private SessionDealWith() {
    }

    /**
     * Registers a session under a new id.
     * @param sessionIDInfor the session
     * @return its id
     */
    public static String generateSessionID(SessionIDInfor sessionIDInfor) {
        // A random UUID with its dashes removed, leaving 32 hexadecimal characters.
        String id = UUID.randomUUID().toString().replace("-", "");
        sessionIDInfor.setSessionID(id);
        // The time is refreshed before the session enters the map, so an object built long before
        // registration is not closed at the next check.
        sessionIDInfor.updateTime();
        SESSIONS.put(id, sessionIDInfor);
        return id;
    }

    /**
     * @param sessionID the id
     * @return the session of this id, or null when it is unknown or closed; a found session counts as visited
     */
    public static SessionIDInfor getSessionIDInfor(String sessionID) {
        if (sessionID == null) {
            return null;
        }
        SessionIDInfor info = SESSIONS.get(sessionID);
        if (info != null) {
            info.updateTime();
        }
        return info;
    }

    /**
     * @param sessionID the id
     * @return whether the session is open
     */
    public static boolean hasSessionID(String sessionID) {
        return sessionID != null && SESSIONS.containsKey(sessionID);
    }

    /**
     * @return every open session
     */
    public static List<SessionIDInfor> getAllSession() {
        return new ArrayList<SessionIDInfor>(SESSIONS.values());
    }

    /**
     * Closes a session and frees what it holds.
     * @param sessionID the id
     */
    public static void closeSession(String sessionID) {
        if (sessionID == null) {
            return;
        }
        // Removing before releasing means a second close of the same id finds nothing, so a
        // session is released once.
        SessionIDInfor info = SESSIONS.remove(sessionID);
        if (info != null) {
            info.release();
        }
    }

    /**
     * Closes every open session.
     */
    public static void closeAllSession() {
        // The ids are copied first, so the map can change while the sessions are closed.
        Iterator<String> it = new ArrayList<String>(SESSIONS.keySet()).iterator();
        while (it.hasNext()) {
            closeSession(it.next());
        }
    }

    /**
     * Closes the sessions not visited within timeout milliseconds before now.
     * @param now the current time
     * @param timeout the allowed idle time
     * @return how many were closed
     */
    public static int closeTimeoutSessions(long now, long timeout) {
        int count = 0;
        Iterator<Map.Entry<String, SessionIDInfor>> it = new ArrayList<Map.Entry<String, SessionIDInfor>>(SESSIONS.entrySet()).iterator();
        while (it.hasNext()) {
            Map.Entry<String, SessionIDInfor> entry = it.next();
            // The comparison is strict: with a timeout of 1200000 ms, a session last visited
            // exactly 1200000 ms before now stays open until a later check.
            if (now - entry.getValue().getLastAccessTime() > timeout) {
                closeSession(entry.getKey());
                count++;
            }
        }
        return count;
    }
}
