/*
 * Static registry for the pluggable performance services: the recorder manager, extend manager,
 * runtime monitor, memory estimation and info factory. The static block fills each of these slots
 * with its empty implementation. Getters therefore return a working no-op object until a register
 * method swaps in another. The class also keeps the calling thread's session in a ThreadLocal,
 * which reset or clearThreadLocal removes, and provides one process-wide reentrant lock.
 */
package com.fr.performance;

import com.fr.performance.info.EmptyInfoFactory;
import com.fr.performance.info.IPerformanceInfoFactory;
import com.fr.performance.memory.BaseMemoryEstimation;
import com.fr.performance.memory.EmptyMemoryEstimation;
import com.fr.performance.recorder.EmptyPerformanceReorderManager;
import com.fr.performance.recorder.PerformanceRecorder;
import com.fr.performance.recorder.PerformanceRecorderManager;
import com.fr.stable.web.SessionProvider;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 性能管理器
 */
public class PerformanceManager {
    private static PerformanceRecorderManager performanceRecorderManager;
    private static ExtendPerformanceManager extendPerformanceManager;
    private static IRuntimeMonitor runtimeMonitor;
    private static BaseMemoryEstimation memoryEstimation;
    private static IPerformanceInfoFactory infoFactory;

    static{
        // Runs before the initializers of sessionIDInforThreadLocal and lock below, because static
        // initialization follows source order. registerEmptyManager must therefore not touch those
        // fields.
        registerEmptyManager();
    }

    private static void registerEmptyManager(){
        performanceRecorderManager = EmptyPerformanceReorderManager.getInstance();
        extendPerformanceManager = EmptyExtendPerformanceManager.getInstance();
        runtimeMonitor = EmptyRuntimeMonitor.getInstance();
        memoryEstimation = EmptyMemoryEstimation.getInstance();
        infoFactory = EmptyInfoFactory.getInstance();
    }

    public static BaseMemoryEstimation getMemoryEstimation() {
        return memoryEstimation;
    }

    public static void registerMemoryEstimation(BaseMemoryEstimation memoryEstimation) {
        PerformanceManager.memoryEstimation = memoryEstimation;
    }

    public static IPerformanceInfoFactory getInfoFactory() {
        return infoFactory;
    }

    public static void registerInfoFactory(IPerformanceInfoFactory infoFactory) {
        PerformanceManager.infoFactory = infoFactory;
    }

    public static IRuntimeMonitor getRuntimeMonitor() {
        return runtimeMonitor;
    }

    public static void registerRuntimeMonitor(IRuntimeMonitor runtimeMonitor) {
        PerformanceManager.runtimeMonitor = runtimeMonitor;
    }

    public static PerformanceRecorder getRecorder(){
        return performanceRecorderManager.getThreadPerformanceRecorder();
    }

    public static PerformanceRecorderManager getRecorderManager(){
        return performanceRecorderManager;
    }

    /**
     * Resets the recorder manager first, then drops this thread's session binding and the recorder
     * manager's thread state.
     */
    public static void reset(){
        performanceRecorderManager.reset();
        clearThreadLocal();
    }

    public static void clearThreadLocal(){
        sessionIDInforThreadLocal.remove();
        getRecorderManager().clearThreadLocal();
    }

    public static void registerRecorderManager(PerformanceRecorderManager recorderManager){
        performanceRecorderManager = recorderManager;
    }

    public static void registerExtendPerformanceManager(ExtendPerformanceManager extendPerformanceManager){
        PerformanceManager.extendPerformanceManager = extendPerformanceManager;
    }

    /**
     * Per-thread session binding; on pooled threads a value stays in place until clearThreadLocal
     * removes it.
     */
    public static ThreadLocal<SessionProvider> sessionIDInforThreadLocal = new ThreadLocal<SessionProvider>();

    public static void bindSessionInfo(SessionProvider sessionIDInfor){
        sessionIDInforThreadLocal.set(sessionIDInfor);
    }

    public static SessionProvider getThreadSession(){
        return sessionIDInforThreadLocal.get();
    }

    /**
     * Delegates the lookup and binding to the registered extend manager. The null check covers a
     * null passed to registerExtendPerformanceManager. With the default empty manager nothing gets
     * bound.
     */
    public static void bindSessionInfo(String sessionId){
        if(extendPerformanceManager != null){
            extendPerformanceManager.bindSessionInfo(sessionId);
        }
    }

    /**
     * A single lock shared across the whole process. Because it is reentrant, each lock or
     * successful tryLock needs a matching unlock by the same thread.
     */
    private static ReentrantLock lock = new ReentrantLock();
    public static void lock(){
        lock.lock();
    }

    /**
     * Waits up to time milliseconds, returns false on timeout, and throws if interrupted while
     * waiting.
     */
    public static boolean tryLock(long time) throws InterruptedException {
        return lock.tryLock(time, TimeUnit.MILLISECONDS);
    }

    public static void unlock(){
        lock.unlock();
    }
}
