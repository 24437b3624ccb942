/*
 * Filters report performance records before they are stored: isMatch accepts one only when its
 * total calculation time and its report memory both exceed the limits, which default to the
 * constants below.
 */
package com.fr.performance.dao;

import com.fr.performance.info.ReportPerformanceInfo;

/**
 * 不符合条件的报表性能数据将被过滤掉(不记录)，这是一个简单的过滤类
 */
public class ReportInfoMatcher implements InfoMatcher<ReportPerformanceInfo> {
    private static final long THRESHOLD_MEMORY = 10 * 1024 * 1024;       //超过10M
    private static final long THRESHOLD_TIME = 5 * 1000;                 //超过5S

    private long limit_memory;
    private long limit_time;

    @Override
    public boolean isMatch(ReportPerformanceInfo info) {
        // A value equal to its limit fails: with the defaults, a record with time 6000 and memory
        // of exactly 10,485,760 is rejected.
        return info.getTotalCalculateTime() > limit_time
                &&
                info.getReportMemory() > limit_memory;
    }


    public ReportInfoMatcher() {
        this(THRESHOLD_TIME, THRESHOLD_MEMORY);
    }

    /**
     * 设置阈值，超过阈值的才会记录
     *
     * @param limit_time
     * @param limit_memory
     */
    public ReportInfoMatcher(long limit_time, long limit_memory) {
        this.limit_memory = limit_memory;
        this.limit_time = limit_time;
    }


}
