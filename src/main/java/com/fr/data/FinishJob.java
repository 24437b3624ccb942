/*
 * Contract for a cloneable, XML-persistable job that receives a Calculator each time it runs for a
 * row.
 */
package com.fr.data;

import com.fr.script.Calculator;
import com.fr.stable.xml.XMLable;

/**
 * A job run for each submitted row.
 */
public interface FinishJob extends XMLable {

    /**
     * Runs the job for the current row.
     */
    public void doJob(Calculator calculator) throws Exception;

    public Object clone() throws CloneNotSupportedException;
}
