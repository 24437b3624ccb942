/*
 * Decides whether heap use is past the configured threshold and, when monitoring is switched on,
 * runs the over-memory strategy from StrategyManager. A check before an allocation compares
 * current use plus the requested size against the threshold. A check after it reads the pool's own
 * threshold-exceeded flag. A shared counter thins out which requests are checked. Loading the
 * class runs MemoryConfig.init, which applies the default threshold and the switch state.
 */
package com.fr.performance.memory;

import com.fr.performance.contral.PerformanceSwitcher;
import com.fr.performance.exception.OverThresholdMemoryException;
import com.fr.performance.strategy.Strategy;
import com.fr.performance.strategy.StrategyManager;

import java.lang.management.MemoryPoolMXBean;

public class MemoryMonitor {
    //小于这么大的内存分配不做检查
    private static final long UNCHECKED_MEMORY = 1024 * 1024;
    private static final int MAX_UNCHECKED_COUNT = 100;

    /**
     * Counts requests skipped since the last check that ran.
     */
    private static int uncheckedCount;

    static {
        init();
    }

    public static void init(){
        MemoryConfig.init();
    }

    private static final double maxPercent = 5.0 / 8.0;

    /**
     * 设置内存监控是否有效
     * @param isOnMonitor true，有效。false，无效
     */
    public static void setMonitorEnable(boolean isOnMonitor) {
        PerformanceSwitcher.MEMORY_MONITOR_SWITCHER.setEnabled(isOnMonitor);
    }

    private static boolean isOnMonitor() {
        return PerformanceSwitcher.MEMORY_MONITOR_SWITCHER.isEnabled();
    }

    public static void checkMemoryAfterAllocated(long memory) {
        //已确定不再检查的内存分配，无需检查
        if (isIgnoreCheck(memory)) return;

        MemoryMonitor.checkMemory();
    }

    public static void checkMemory() throws OverThresholdMemoryException {
        checkMemory(StrategyManager.getOverMemoryStrategy());
    }

    /**
     * 查看是否超过内存阈值，如果超过，则执行处理
     */
    public static void checkMemory(Strategy strategy) {
        if (isOnMonitor() && isOverThreshold()) {
            strategy.action();
        }
    }

    public static void checkMemoryBeforeAllocated(long memory) {
        if(isIgnoreCheck(memory)){
            return;
        }

        //分配前的内存检查，主要在于是否超出阈值
        if (isOnMonitor() && isOverThresholdWhenAllocate(memory)) {
            StrategyManager.getOverMemoryStrategy().action();
        }
    }

    private static boolean isIgnoreCheck(long memory){

        // A check runs only for a request of at least 1 MB that arrives after 100 or more skipped
        // requests, and the count then restarts. Smaller requests are skipped but still counted.
        // Example: after 99 skips, a 2 MB request is skipped too and makes 100, so the next 2 MB
        // request is checked.
        if (memory >= UNCHECKED_MEMORY && uncheckedCount >= MAX_UNCHECKED_COUNT) {
            uncheckedCount = 0;
            return false;
        }
        uncheckedCount++;
        return true;
    }

    static boolean isOverThreshold() {
        MemoryPoolMXBean mxBean = MemoryManager.getTenuredMemoryPool();
        if (MemoryManager.checkValid(mxBean)) {
            return mxBean.isUsageThresholdExceeded();
        } else {
            // Without a pool that supports thresholds, this falls back to comparing current use
            // against the computed threshold.
            return isOverThresholdWhenAllocate(0);
        }
    }

    static boolean isOverThresholdWhenAllocate(long newMemory){
        MemoryPoolMXBean mxBean = MemoryManager.getTenuredMemoryPool();
        if(mxBean == null){
            return isOverThresholdWhenNoMXBean();
        } else {
            return isOverThreshold(mxBean, newMemory);
        }
    }

    private static boolean isOverThreshold(MemoryPoolMXBean mxBean, long newMemory) {

        long used = mxBean.getUsage().getUsed();
        long max = mxBean.getUsage().getMax();

        long expectUsed = used + newMemory;
        if (expectUsed >= MemoryConfig.calculateThreshold(max)) {
            return true;
        }
        return false;
    }

    private static boolean isOverThresholdWhenNoMXBean() {
        double percent = maxPercent;
        // With no pool, 5/8 of the JVM maximum stands in for the old generation's size. Example: a
        // 1600 MB maximum gives max 1000 MB, and an 80 percent config gives a threshold of 800 MB.
        // Use must then pass 800 + 3/16·1000 = 987.5 MB, or 1000 MB by the first test.
        long max = (long) (Runtime.getRuntime().maxMemory() * percent);
        //经过占比缩短了
        long threshold = MemoryConfig.calculateThreshold(max);
        //估算已使用的内存
        long used = estimateUsedMemoryWhenNoMXBean();
        if(used > max){
            return true;
        }

        //使用的预估内存 - 补齐上去的内存 > 阈值， 则超过
        if(used - (1 - percent)/2 * max > threshold){
            return true;
        }
        return false;
    }

    private static long estimateUsedMemoryWhenNoMXBean() {
        long used =  Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        return used;
    }
}
