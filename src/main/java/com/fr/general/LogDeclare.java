/*
 * Contract for describing a running job to the log: its full and short text, a type code, and SQL
 * text that appendSqlInfo adds and getSqlInfo returns.
 */
package com.fr.general;

/**
 * The declaration of a running job (execute, export, print, resource read/write) that the log
 * attaches SQL and messages to.
 */
public interface LogDeclare {

    /**
     * @return the full text: head, then name, parameters and type
     */
    public String getDeclareContent();

    /**
     * @return the text without the head, or null
     */
    public String getDeclareInfo();

    /**
     * @return 0 execute, 1 export, 2 print, 4 resource read, 5 resource write
     */
    public short getDeclareType();

    public void appendSqlInfo(String sqlInfo);

    public String getSqlInfo();
}
