package com.fr.data;

import com.fr.script.Calculator;

/**
 * A job run when a write report is submitted: doJob for each row, doFinish once at the end.
 */
public interface SubmitJob extends FinishJob {

    /**
     * Runs once after doJob has run for every row.
     */
    public void doFinish(Calculator calculator) throws Exception;
}
