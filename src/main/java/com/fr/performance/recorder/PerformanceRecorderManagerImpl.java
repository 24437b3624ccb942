/*
 * Gives each thread its own PerformanceRecorder, built lazily on the first
 * getThreadPerformanceRecorder call and cached in a ThreadLocal until clearThreadLocal or reset
 * removes it. If the recorder switcher is off at creation time, the thread gets the shared empty
 * recorder. Otherwise it gets a chain of a session-bound info recorder, present only when the
 * thread has a session, followed by a logger recorder. The info recorder writes into the session's
 * IReportPerformanceInfo and creates and stores one when the session has none, so every recorder
 * built for the same session fills the same object. A separate per-thread flag, read by the chain
 * on each call, switches recording on or off and counts as on when unset.
 */
package com.fr.performance.recorder;

import com.fr.performance.EnginePerformanceManager;
import com.fr.performance.PerformanceManager;
import com.fr.performance.contral.PerformanceSwitcher;
import com.fr.performance.info.IReportPerformanceInfo;
import com.fr.performance.info.ReportPerformanceInfo;
import com.fr.web.core.SessionIDInfor;

import java.util.Map;

public class PerformanceRecorderManagerImpl implements PerformanceRecorderManager {
    /**
     * Static ThreadLocals, so the per-thread state is shared by the single instance and by any
     * other reference to this class.
     */
    private static ThreadLocal<PerformanceRecorder> recorderThreadLocal = new ThreadLocal<PerformanceRecorder>();
    private static ThreadLocal<Boolean> recordEnable = new ThreadLocal<Boolean>();
    private static final PerformanceRecorderManagerImpl PERFORMANCE_RECORDER_MANAGER = new PerformanceRecorderManagerImpl();

    static {
        // The manager registers itself with PerformanceManager as soon as the class is
        // initialized; PerformanceModule registers the same instance again on start.
        PerformanceManager.registerRecorderManager(getInstance());
    }

    private PerformanceRecorderManagerImpl() {

    }

    public static PerformanceRecorderManagerImpl getInstance() {
        return PERFORMANCE_RECORDER_MANAGER;
    }

    @Override
    public void reset() {
        clearThreadLocal();
        // Clearing the recorder means the next request rebuilds it, re-reading the switcher and
        // session. The flag is set to true explicitly rather than removed.
        recordEnable.set(true);
    }


    @Override
    public boolean isEnabled() {
        Boolean isEnabled  = recordEnable.get();
        // A thread that never set the flag is treated as enabled.
        if (isEnabled == null) {
            return true;
        }
        return isEnabled;
    }

    @Override
    public void setThreadEnabled(boolean isEnabled) {
        recordEnable.set(isEnabled);
    }

    @Override
    public void clearThreadLocal() {
        recorderThreadLocal.remove();
    }

    private SessionIDInfor getThreadSessionIDInfo() {
        return EnginePerformanceManager.getThreadSession();
    }

    @Override
    public PerformanceRecorder getThreadPerformanceRecorder() {
        PerformanceRecorder performanceRecorder = recorderThreadLocal.get();

        if (performanceRecorder == null) {
            // The switcher is read only when no recorder is cached. Turning it on or off later
            // does not affect a thread until its recorder is cleared.
            if (!PerformanceSwitcher.RECORDER_SWITCHER.isEnabled()) {
                performanceRecorder = EmptyPerformanceRecorder.getInstance();
            }
            else {
                performanceRecorder = createReorder();
            }
            // The empty recorder is cached too, so a thread that started with recording off keeps
            // it until clearThreadLocal or reset.
            recorderThreadLocal.set(performanceRecorder);
        }

        return performanceRecorder;
    }

    private PerformanceRecorder createReorder() {
        PerformanceRecorder performanceRecorder = createPerformanceRecorderChain();
        SessionIDInfor sessionIDInfor = getThreadSessionIDInfo();
        if (sessionIDInfor != null) {
            // These calls go through the chain. The info recorder stores the book path and
            // parameter string, the logger recorder ignores both, and the calls are dropped if the
            // thread's flag is already false.
            performanceRecorder.setWorkBookName(sessionIDInfor.getBookPath());
            Map parameterMap4Execute = sessionIDInfor.getParameterMap4Execute();
            performanceRecorder.recordParameterMap(parameterMap4Execute);
        }
        return performanceRecorder;
    }

    /**
     * 构建记录器链
     * @return 记录器链表
     */
    private PerformanceRecorder createPerformanceRecorderChain() {
        PerformanceRecorderChain recorderChain = new PerformanceRecorderChain();
        // May pass null when there is no session, which the chain skips. The info recorder, when
        // present, is called before the logger recorder for every event.
        recorderChain.addRecorder(getPerformanceRecorderBySession());
        recorderChain.addRecorder(new LoggerPerformanceRecorder());
        return recorderChain.buildRecorderChain();
    }


    private PerformanceRecorder getPerformanceRecorderBySession() {
        SessionIDInfor sessionIDInfor = EnginePerformanceManager.getThreadSession();
        PerformanceInfoRecorder performanceRecorder = new PerformanceInfoRecorderImpl();
        if (sessionIDInfor != null) {
            synchronizePerformanceInfo(sessionIDInfor, performanceRecorder);
            return performanceRecorder;
        }
        return null;
    }

    private void synchronizePerformanceInfo(SessionIDInfor sessionIDInfor, PerformanceInfoRecorder performanceRecorder) {
        // Reusing the session's existing info means recorders rebuilt for the same session keep
        // adding to one object instead of starting over.
        IReportPerformanceInfo performanceInfo = sessionIDInfor.getPerformanceInfo();
        if (performanceInfo != null) {
            performanceRecorder.setReportPerformanceInfo(performanceInfo);
        } else {
            performanceInfo = ReportPerformanceInfo.newInstance();
            performanceRecorder.setReportPerformanceInfo(performanceInfo);
            sessionIDInfor.setPerformanceInfo(performanceInfo);
        }
    }


    private static PerformanceRecorder createPerformanceRecorder() {
        return new LoggerPerformanceRecorder();
    }
}
