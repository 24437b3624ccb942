/*
 * A no-op CallBackRecord: both getRecord forms return the empty map, setDMLConfig ignores its
 * argument, and getPrototype returns the shared SINGLETON.
 */
package com.fr.write.config;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;

class NULLCallBackRecorder implements CallBackRecord{
    public static final NULLCallBackRecorder SINGLETON = new NULLCallBackRecorder();
    public Map getRecord(){
        return Collections.EMPTY_MAP;
    }
    public Map getRecord(Connection conn, Object[] columnValues){
        return getRecord();
    }
    public void setDMLConfig(DMLConfig dmlConfig){}
    public CallBackRecord getPrototype(){
            return SINGLETON;
    }
}
