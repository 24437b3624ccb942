/*
 * Base state for one session: identity, template path and execution parameters, plus the controls
 * a monitor uses on a running calculation. Suspending and interrupting are cooperative:
 * notifySuspend, resume and notifyInterrupt only set flags, and the calculating thread must call
 * checkAwait and checkInterrupt at its own check points to block or abort. checkAwait waits on
 * suspendLock until resume clears the flag or an interrupt arrives, and checkInterrupt consumes
 * the interrupt flag once. release sets the interrupt and resumes, so a thread blocked in
 * checkAwait is freed and aborts at its next checkInterrupt.
 */
package com.fr.web.core;

import com.fr.general.LogDuaration;
import com.fr.performance.exception.PerformanceInterruptedException;
import com.fr.performance.info.IReportPerformanceInfo;
import com.fr.performance.info.IRuntimeInfo;
import com.fr.performance.info.RuntimeInfo;
import com.fr.performance.status.ReportStatus;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One web session of a template: its id, template path and execution parameters, plus the
 * state the performance monitor reads and controls (status, runtime and performance info,
 * suspend and interrupt requests).
 * Sessions are kept by SessionDealWith, which closes them when they are no longer visited.
 */
public abstract class SessionIDInfor implements LogDuaration {

    /**
     * Keys of the map that duarationParameters returns.
     */
    public static final String IP = "ip";
    public static final String USERNAME = "username";
    public static final String USERROLE = "userrole";

    /**
     * Attribute names read from the servlet's HTTP session for the logged-in user and its
     * authority.
     */
    private static final String FR_USERNAME = "fr_username";
    private static final String FR_AUTHORITY = "fr_authority";

    protected String sessionID;
    protected String bookPath;
    protected Map parameterMap4Execute;
    /**
     * Empty until initDuarationParameters replaces it with a whole new map; it is never changed in
     * place.
     */
    private Map duarationParameters = new HashMap();

    private final long startTime = System.currentTimeMillis();
    /**
     * Starts at the creation time; volatile because the timer thread reads it while request
     * threads update it.
     */
    private volatile long lastAccessTime = startTime;

    /**
     * Volatile because the monitor reads it from other threads; setStatus never stores null here.
     */
    private volatile ReportStatus status = ReportStatus.INIT;
    private IRuntimeInfo runtimeInfo = new RuntimeInfo();
    private IReportPerformanceInfo performanceInfo;
    private volatile Thread executingThread;

    /**
     * Guards suspended and is also the monitor that checkAwait waits on and that resume and
     * notifyInterrupt notify.
     */
    private final Object suspendLock = new Object();
    private boolean suspended = false;
    /**
     * Volatile and written outside suspendLock, so checkInterrupt reads it without locking while
     * checkAwait rechecks it inside the lock after each wake-up.
     */
    private volatile boolean interrupted = false;

    protected SessionIDInfor(String bookPath, Map parameterMap4Execute) {
        this.bookPath = bookPath;
        // Null parameters become an empty map, so the getters and the copy never return or copy
        // null.
        this.parameterMap4Execute = parameterMap4Execute == null ? new HashMap() : parameterMap4Execute;
    }

    /**
     * Records who asked: the client address and, when logged in, the user and its roles.
     * @param req the request that opened the session
     */
    public void initDuarationParameters(HttpServletRequest req) {
        if (req == null) {
            return;
        }
        Map map = new HashMap();
        map.put(IP, req.getRemoteAddr());
        // getSession(false) never creates an HTTP session; without one only the client address is
        // recorded.
        HttpSession session = req.getSession(false);
        if (session != null) {
            Object user = session.getAttribute(FR_USERNAME);
            if (user != null) {
                map.put(USERNAME, user.toString());
            }
            Object role = session.getAttribute(FR_AUTHORITY);
            if (role != null) {
                map.put(USERROLE, role.toString());
            }
        }
        this.duarationParameters = map;
    }

    public String getSessionID() {
        return sessionID;
    }

    /**
     * Set by SessionDealWith when the session is registered.
     */
    void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getBookPath() {
        return bookPath;
    }

    /**
     * @return the parameters the template runs with
     */
    public Map getParameterMap4Execute() {
        return parameterMap4Execute;
    }

    /**
     * @return a copy of the execution parameters that later changes of the session do not alter
     */
    public Map getParameterMap4Execute4Consisent() {
        // A shallow copy: later added or removed keys do not show in it, but the values themselves
        // are shared.
        return new HashMap(parameterMap4Execute);
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * Marks the session as visited now, so that it does not time out.
     */
    public void updateTime() {
        lastAccessTime = System.currentTimeMillis();
    }

    public ReportStatus getStatus() {
        return status;
    }

    public void setStatus(ReportStatus status) {
        // Null becomes UNKNOWN, so getStatus never returns null.
        this.status = status == null ? ReportStatus.UNKNOWN : status;
    }

    public IRuntimeInfo getRuntimeInfo() {
        return runtimeInfo;
    }

    /**
     * Starts counting memory and units from zero again.
     */
    public void resetRuntimeInfo() {
        runtimeInfo.reset();
    }

    public IReportPerformanceInfo getPerformanceInfo() {
        return performanceInfo;
    }

    public void setPerformanceInfo(IReportPerformanceInfo performanceInfo) {
        this.performanceInfo = performanceInfo;
    }

    public Thread getExecutingThread() {
        return executingThread;
    }

    public void setExecutingThread(Thread executingThread) {
        this.executingThread = executingThread;
    }

    /**
     * Asks the calculation of this session to stop at its next check point.
     */
    public void notifySuspend() {
        synchronized (suspendLock) {
            suspended = true;
        }
    }

    /**
     * Lets a suspended calculation go on.
     */
    public void resume() {
        synchronized (suspendLock) {
            suspended = false;
            suspendLock.notifyAll();
        }
    }

    public boolean isSuspended() {
        synchronized (suspendLock) {
            return suspended;
        }
    }

    /**
     * Called by the calculating thread: blocks while the session is suspended.
     */
    public void checkAwait() {
        synchronized (suspendLock) {
            // The loop guards against wait returning without a notify; an interrupt request ends
            // the wait even while suspended, and the flag stays set for checkInterrupt to act on.
            while (suspended && !interrupted) {
                try {
                    suspendLock.wait();
                } catch (InterruptedException e) {
                    // The thread's interrupt status is restored and the method returns without
                    // waiting further, leaving the status for the caller to see.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Asks the calculation of this session to abort; a suspended calculation is woken up.
     */
    public void notifyInterrupt() {
        // The flag is set before notifying, so a thread woken in checkAwait sees it and leaves its
        // loop.
        interrupted = true;
        synchronized (suspendLock) {
            suspendLock.notifyAll();
        }
    }

    /**
     * Called by the calculating thread: aborts it when an interrupt was asked for.
     * The request is used once, so that the session can run again later.
     * @throws PerformanceInterruptedException when the calculation must stop
     */
    public void checkInterrupt() throws PerformanceInterruptedException {
        if (interrupted) {
            // Cleared before throwing, so a later run of this session does not abort at once.
            interrupted = false;
            throw new PerformanceInterruptedException("SessionID: " + sessionID + " interrupted.");
        }
    }

    public String getDuarationPrefix() {
        return bookPath;
    }

    public Map duarationParameters() {
        return Collections.unmodifiableMap(duarationParameters);
    }

    /**
     * Frees what the session holds; called when it is closed.
     */
    public void release() {
        // The interrupt is set before resuming, so a thread released from checkAwait aborts at its
        // next checkInterrupt instead of carrying on.
        notifyInterrupt();
        resume();
        executingThread = null;
    }
}
