/*
 * JUnit 3 tests for the threshold arithmetic and the tenured pool lookup. Each case installs a
 * config bean through MemoryConfig.setConfigBean and refresh, which also changes the real pool
 * threshold and monitor switch of the JVM running the tests.
 */
package com.fr.performance.memory;

import com.fr.performance.exception.OverThresholdMemoryException;

import java.lang.management.MemoryPoolMXBean;
import java.util.LinkedList;
import java.util.List;

import junit.framework.TestCase;

public class MemoryTest extends TestCase {

    public void testGetTenuredMemoryUsage() {
        MemoryPoolMXBean tenuredMemoryPool = MemoryManager.getTenuredMemoryPool();
        assertNotNull(tenuredMemoryPool);
    }

    /**
     * JUnit 3 does not run this method, because it only picks up methods whose names start with
     * test.
     */
    public void _testCheckMemory() {
        setConfigBean(1024*1024,0);
        List list = new LinkedList();
        try {
            for (int i = 0; i < 1000; i++) {
                list.add(new Object());
                if((i & 0xff) == 0){
                    System.gc();
                    MemoryMonitor.checkMemory();
                }
            }
        } catch (OverThresholdMemoryException e) {
            return;
        }
        fail("should over threshold memory");
    }

    private int max = 200;

    /**
     * With max 200, a positive absolute value wins, capped at max (120 stays, 220 becomes 200).
     * Otherwise the percent applies (80 gives 160, 120 gives 240 capped to 200). If neither is
     * positive, the result is 0.
     */
    public void testCalculateThreshold() {
        assertCalculateThreshold(0, 80, 160);
        assertCalculateThreshold(0, 120, 200);
        assertCalculateThreshold(120, 80, 120);
        assertCalculateThreshold(220, 80, 200);
        assertCalculateThreshold(-1, 80, 160);
        assertCalculateThreshold(-1, -2, 0);
    }

    private void assertCalculateThreshold(int threshold, int thresholdPercent, int except) {
        setConfigBean(threshold, thresholdPercent);

        assertEquals(except, MemoryConfig.calculateThreshold(max));
    }

    private void setConfigBean(int threshold, int thresholdPercent) {
        ConfigBean configBean = new ConfigBean();
        configBean.setUseThreshold(threshold);
        configBean.setUseThresholdPercent(thresholdPercent);
        MemoryConfig.setConfigBean(configBean);
        MemoryConfig.refresh();
    }

}
