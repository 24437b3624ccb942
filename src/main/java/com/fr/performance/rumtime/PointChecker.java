/*
 * Counts calls so that the runtime monitor's calculating checkpoint runs only once every
 * checkCount + 1 calls.
 */
package com.fr.performance.rumtime;

import com.fr.performance.PerformanceManager;
import com.fr.performance.exception.PerformanceInterruptedException;

public class PointChecker {
    private static final int defaultCount = 100;
    private int checkCount;
    private int currentCount;

    public PointChecker(int checkCount) {
        this.checkCount = checkCount;
    }

    public PointChecker() {
        this(defaultCount);
    }

    private void checkPointInCalculating() throws PerformanceInterruptedException {
        PerformanceManager.getRuntimeMonitor().checkPointInCalculating();
    }

    /**
     * With the default of 100, calls 1 to 100 only raise currentCount, and call 101 runs the check
     * and resets the count to 0. If the check throws, the reset is skipped, so the next call
     * checks again.
     */
    public void tryCheckPointInCalculating() throws PerformanceInterruptedException {
        if (currentCount == checkCount) {
            checkPointInCalculating();
            currentCount = 0;
        } else {
            currentCount++;
        }
    }
}
