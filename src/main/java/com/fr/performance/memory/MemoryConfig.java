/*
 * Holds the active memory threshold settings and applies them to the JVM. init installs a default
 * config bean with an 80 percent threshold. refresh then sets a usage threshold on the tenured
 * heap pool chosen by MemoryManager and turns the MemoryMonitor switch on or off. MemoryMonitor
 * also calls calculateThreshold directly, so the bean set last drives both the pool threshold and
 * the allocation checks.
 */
package com.fr.performance.memory;

import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;

public class MemoryConfig {
    private static ConfigBean configBean = new ConfigBean();
    private static final Object LOCK = new Object();

    static void init() {
        synchronized (LOCK) {
            loadXmlConfig();
            refresh();
        }
    }

    private static void loadXmlConfig() {
        setConfigBean(getXMLConfig());
    }

    static void refresh() {
        refreshMemoryMXBean();
        refreshMemoryMonitor();
    }

    private static void refreshMemoryMonitor() {
        MemoryMonitor.setMonitorEnable(configBean.isMonitor());
    }

    private static void refreshMemoryMXBean() {
        synchronized (LOCK) {
            MemoryPoolMXBean tenuredMemoryPool = MemoryManager.getTenuredMemoryPool();
            setUsageThreshold(tenuredMemoryPool);
        }
    }

    static void setUsageThreshold(MemoryPoolMXBean mxBean) {
        if (!MemoryManager.checkValid(mxBean)) return;
        MemoryUsage usage = mxBean.getUsage();
        long max = usage.getMax();
        long threshold = calculateThreshold(max);
        // A zero result means no positive threshold is configured or the pool max gives nothing
        // usable, so the pool keeps whatever threshold it already had.
        if (threshold != 0) {
            mxBean.setUsageThreshold(threshold);
        }
    }

    static long calculateThreshold(long max) {
        long threshold = 0;
        if (configBean.getUseThreshold() > 0) {
            threshold = Math.min(configBean.getUseThreshold(), max);
        } else if (configBean.getUseThresholdPercent() > 0) {
            // Percent of max: max 200 at 80 percent gives 160. A result above max is clamped by
            // the next step, and a max of -1 (undefined) ends at 0.
            threshold = max * configBean.getUseThresholdPercent() / 100;
        } else {
            return 0;
        }
        threshold = Math.max(0, Math.min(threshold, max));
        return threshold;
    }

    static void setConfigBean(ConfigBean info) {
        synchronized (LOCK) {
            configBean = info;
        }
    }

    static ConfigBean getXMLConfig() {
        ConfigBean config = new ConfigBean();

        //用一个默认值
        config.setUseThresholdPercent(80);

        return config;
    }
}
