/*
 * Holds the memory monitor's two thresholds and its on-off flag as plain fields with accessors.
 * The monitor flag has only a getter in this class.
 */
package com.fr.performance.memory;

/**
 * The memory monitor settings. An absolute threshold above 0 wins over the percentage of the
 * tenured pool; the monitor is on unless switched off.
 */
public class ConfigBean {

    /**
     * Absolute threshold in bytes, 0 or less for none.
     */
    private long useThreshold;

    /**
     * Threshold in percent of the pool maximum, 0 or less for none.
     */
    private int useThresholdPercent;

    /**
     * Starts true, while both thresholds start at 0, which means no threshold.
     */
    private boolean monitor = true;

    public long getUseThreshold() {
        return useThreshold;
    }

    public void setUseThreshold(long useThreshold) {
        this.useThreshold = useThreshold;
    }

    public int getUseThresholdPercent() {
        return useThresholdPercent;
    }

    public void setUseThresholdPercent(int useThresholdPercent) {
        this.useThresholdPercent = useThresholdPercent;
    }

    public boolean isMonitor() {
        return monitor;
    }
}
