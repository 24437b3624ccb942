/*
 * Marks a submit job whose work is done over all the collected rows in doFinish.
 */
package com.fr.data;

import com.fr.script.Calculator;

/**
 * A submit job that collects the rows and handles them together in doFinish.
 */
public interface TotalSubmitJob extends SubmitJob {

    public void doFinish(Calculator calculator) throws Exception;
}
