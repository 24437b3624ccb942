package com.fr.data;

import com.fr.script.Calculator;

/**
 * A verify job that checks all rows together in doFinish.
 */
public interface TotalVerifyJob extends VerifyJob {

    /**
     * Runs once after doJob has run for every row.
     */
    public void doFinish(Calculator calculator) throws Exception;

    /**
     * Names of the cells the result is about.
     */
    public String[] getColumnRows();
}
