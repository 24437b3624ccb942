/*
 * A class verify job that fails when its name value is missing or blank. doJob stores the result
 * in type, and getType and getMessage report it afterwards, so they are meaningful only after
 * doJob has run.
 */
package com.fr.write.web;

import com.fr.data.DefinedVerifyJob;
import com.fr.data.JobValue;
import com.fr.script.Calculator;

/**
 * A class verifier's job for the tests: a blank name fails.
 */
public class NameRequiredVerifyJob extends DefinedVerifyJob {

    private JobValue name;
    private int type;

    public void doJob(Calculator ca) throws Exception {
        Object value = name == null ? null : name.getValue();
        // Example: a value of "  " trims to length 0 and gives type 1, which getMessage turns into
        // "Name is required". "Ann" gives type 0 and an empty message.
        type = value == null || value.toString().trim().length() == 0 ? 1 : 0;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return type == 0 ? "" : "Name is required";
    }
}
