/*
 * Adds the submit time, as a long, to the common record.
 */
package com.fr.performance.info;

/**
 * The performance record of one submit.
 */
public interface ISubmitInfo extends PerformanceInfo {

    long getSubmitTime();

    void setSubmitTime(long submitTime);
}
