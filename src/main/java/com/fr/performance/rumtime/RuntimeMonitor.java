/*
 * Process-wide singleton that report calculation calls to add unit and memory counts to the
 * current thread's session runtime info, and to run heartbeat checks. Counts go to the
 * IRuntimeInfo of EnginePerformanceManager's thread session, or to the shared EmptyInfo when the
 * runtime switcher is off or the thread has no session. Once the session's new-memory counter
 * passes 102400, MemoryMonitor checks memory. checkPointInCalculating also runs the global and
 * session suspend checks and the interrupt check before that memory check.
 */
package com.fr.performance.rumtime;

import com.fr.performance.EnginePerformanceManager;
import com.fr.performance.IRuntimeMonitor;
import com.fr.performance.contral.PerformanceSwitcher;
import com.fr.performance.control.PerformanceControlManager;
import com.fr.performance.exception.PerformanceInterruptedException;
import com.fr.performance.info.EmptyInfo;
import com.fr.performance.info.IRuntimeInfo;
import com.fr.performance.memory.MemoryMonitor;
import com.fr.performance.status.ReportStatus;
import com.fr.web.core.SessionIDInfor;

public class RuntimeMonitor implements IRuntimeMonitor {

    public static RuntimeMonitor getInstance() {
        return INSTANCE;
    }

    public static PerformanceSwitcher getSwitcher() {
        return PerformanceSwitcher.RUNTIME_MONITOR_SWITCHER;
    }

    private static final RuntimeMonitor INSTANCE = new RuntimeMonitor();

    private RuntimeMonitor() {

    }

    public void checkAddBoxCeCount(int count) {
        checkAddUnitCount(count, 120);
    }

    /**
     * Adds the count first and then count * memoryPerUnit as memory, so checkAddBoxCeCount(10)
     * records 10 units and 1200 memory.
     */
    public void checkAddUnitCount(int count, int memoryPerUnit) {
        addUnitCount(count);
        getInstance().addMemoryAndCheck(count * memoryPerUnit);
    }

    public void addUnitCount(int count) {
        IRuntimeInfo runtimeInfo = getCurrentRuntimeInfo();
        if (runtimeInfo == null) {
            return;
        }
        runtimeInfo.addUnitCount(count);
    }

    public void addMemoryAndCheck(long memory) {
        IRuntimeInfo runtimeInfo = getCurrentRuntimeInfo();
        runtimeInfo.addMemory(memory);
        check(runtimeInfo);
    }

    /**
     * Resets the counter before checking, so the next trigger needs another 102400 of growth. For
     * example, three adds of 50000 reach 150000 and trigger on the third add.
     */
    private void check(IRuntimeInfo runtimeInfo) {
        if (runtimeInfo.getNewMemory() > CHECK_MEMORY) {
            runtimeInfo.resetNewMemory();
            checkPoint();
        }
    }

    public void addTemporaryMemoryAndCheck(long memory) {
        IRuntimeInfo runtimeInfo = getCurrentRuntimeInfo();
        runtimeInfo.addTemporaryMemory(memory);
        check(runtimeInfo);
    }

    public void clearTemporaryMemory() {
        IRuntimeInfo runtimeInfo = getCurrentRuntimeInfo();
        runtimeInfo.resetTemporaryMemory();
    }

    /**
     * Returns the shared EmptyInfo when monitoring is off or no session is bound to this thread,
     * so callers outside a report session still get an object to add to.
     */
    private IRuntimeInfo getCurrentRuntimeInfo() {
        if (!getSwitcher().isEnabled()) {
            return EmptyInfo.getInstance();
        }
        SessionIDInfor session = EnginePerformanceManager.getThreadSession();
        if (session != null) {
            return session.getRuntimeInfo();
        }
        return EmptyInfo.getInstance();
    }

    /**
     * 报表计算时的心跳 用于计算内存是否超了
     */
    public void checkPoint() {
        MemoryMonitor.checkMemory();
    }

    /**
     * 在计算时的心跳
     * 检查是否被挂起跟终止
     */
    public void checkPointInCalculating() throws PerformanceInterruptedException {
        // Runs the global suspend, session suspend, session interrupt and memory checks in that
        // order. Only the interrupt step throws PerformanceInterruptedException, and a thread
        // without a session gets only the global and memory checks.
        checkGlobalSuspend();
        checkSessionIDInforSuspend();
        checkSessionIDInforInterrupt();
        checkPoint();
    }

    public void checkGlobalSuspend() {
        PerformanceControlManager.checkAwait();
    }

    private void checkSessionIDInforSuspend() {
        SessionIDInfor session = EnginePerformanceManager.getThreadSession();
        if (session != null) {
            session.checkAwait();
        }
    }

    private void checkSessionIDInforInterrupt() throws PerformanceInterruptedException {
        SessionIDInfor session = EnginePerformanceManager.getThreadSession();
        if (session != null) {
            session.checkInterrupt();
        }
    }

    public void checkAddBeCount(int count) {
        // Records count * 84 as memory and leaves the unit count alone.
        getInstance().addMemoryAndCheck(count * 84);
    }

    private static final int CHECK_COUNT = 1000;
    private static final int CHECK_MEMORY = 100 * 1024;

    /**
     * Returns false when the thread has no session. An operating status also resets the session's
     * runtime info and records the current thread as its executor. Unlike getCurrentSessionStatus,
     * this ignores the switcher.
     */
    public boolean setCurrentSessionStatus(ReportStatus status) {
        SessionIDInfor session = EnginePerformanceManager.getThreadSession();
        if (session == null) {
            return false;
        }
        session.setStatus(status);
        if (status.isOperate()) {
            session.resetRuntimeInfo();
            session.setExecutingThread(Thread.currentThread());//设置下执行时的线程
        }
        return true;
    }

    public ReportStatus getCurrentSessionStatus() {
        if (!getSwitcher().isEnabled()) {
            return ReportStatus.UNKNOWN;
        }
        return getCurrentSessionStatus0();
    }

    private ReportStatus getCurrentSessionStatus0() {
        SessionIDInfor session = EnginePerformanceManager.getThreadSession();
        if (session != null) {
            return session.getStatus();
        }
        return ReportStatus.UNKNOWN;
    }
}
