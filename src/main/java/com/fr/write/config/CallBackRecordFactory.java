/*
 * Hands out a callback recorder for a kind of DML, built from a registered prototype and bound to
 * the given config.
 */
package com.fr.write.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the callback recorder of a kind of DML ("update"); unknown kinds get one that records
 * nothing.
 */
public class CallBackRecordFactory {

    private static final Map PROTOTYPES = new HashMap();

    static {
        PROTOTYPES.put("update", new UpdateCallBackRecorder());
    }

    private CallBackRecordFactory() {
    }

    public static CallBackRecord createCallBackRecord(String type, DMLConfig dmlConfig) {
        // The lookup is exact and case-sensitive. "update" is the only registered key, so a null
        // or any other type falls back to the recorder that records nothing.
        CallBackRecord prototype = (CallBackRecord) PROTOTYPES.get(type);
        if (prototype == null) {
            prototype = NULLCallBackRecorder.SINGLETON;
        }
        CallBackRecord record = prototype.getPrototype();
        record.setDMLConfig(dmlConfig);
        return record;
    }
}
