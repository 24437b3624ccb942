package com.fr.performance.recorder;

/**
 * 该类管理记录器
 */
public interface PerformanceRecorderManager {

    /**
     * Returns the recorder bound to the current thread.
     */
    PerformanceRecorder getThreadPerformanceRecorder();

    /**
     * 重置记录器的环境. 这里会重置当前线程的一些参数状态
     */
    void reset();

    /**
     * 判断记录器是否可用
     * @return 是否可用
     */
    boolean isEnabled();

    /**
     * 设置当前线程是否启用记录
     * @param isEnabled 是否启用
     */
    void setThreadEnabled(boolean isEnabled);

    /**
     * Drops the current thread's recorder, so the next get builds a new one.
     */
    void clearThreadLocal();

}
