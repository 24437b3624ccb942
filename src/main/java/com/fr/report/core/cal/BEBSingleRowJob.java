/*
 * doJob receives an Object array and may throw any exception.
 */
package com.fr.report.core.cal;

public interface BEBSingleRowJob {

    public void doJob(Object[] objs) throws Exception;
}
