package com.fr.data;

/**
 * A job that checks submitted values; after doJob, getType and getMessage tell the result.
 */
public interface VerifyJob extends FinishJob {

    /**
     * The result type of the last check (0 passed).
     */
    public int getType();

    /**
     * The message of the last check.
     */
    public String getMessage();
}
