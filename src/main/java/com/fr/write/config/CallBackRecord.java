/*
 * CallBackRecordFactory makes a recorder from a prototype and binds it with setDMLConfig.
 * getRecord(conn, values) then reads back the record just written, and getRecord() returns the one
 * read last.
 */
package com.fr.write.config;

import java.sql.Connection;
import java.util.Map;

/**
 * Collects the record a DML config has just written, so it can be sent back to the client.
 */
public interface CallBackRecord {

    /**
     * The last record collected, column name to value.
     */
    public Map getRecord();

    /**
     * Reads the record written with columnValues (one per column config of the DML config) on
     * conn.
     */
    public Map getRecord(Connection conn, Object[] columnValues);

    public void setDMLConfig(DMLConfig dmlConfig);

    /**
     * A recorder of the same kind, not yet bound to a DML config.
     */
    public CallBackRecord getPrototype();
}
