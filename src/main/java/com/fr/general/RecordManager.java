/*
 * Contract for the record store. Each method writes one kind of record for a template: its
 * parameters, timing or error details, and its SQL text. Every write method may throw. isOK lets
 * callers check whether records can be written at all.
 */
package com.fr.general;

/**
 * Writes the access, execute, export, print, error and schedule records of the server.
 */
public interface RecordManager {

    public void recordAccessNoExecuteInfo(String templateName, DeclareRecordType type, String parameterMapString, String sqlInfo) throws Exception;

    /**
     * The error trace is passed as text, not as a Throwable.
     */
    public void recordErrorInfo(String templateName, short errorType, String sinfo, String msg, String trace, String sqlInfo) throws Exception;

    public void recordExecuteInfo(String templateName, DeclareRecordType type, String parameterMapString,
                                  long executeTime, String sqlInfo) throws Exception;

    public void recordExportInfo(String templateName, String parameterMapString, DeclareRecordType exportType,
                                 long exportTime, String sqlInfo) throws Exception;

    public void recordPrintInfo(String templateName, String parameterMapString, DeclareRecordType printType, String sqlInfo) throws Exception;

    public void recordScheduleInfo(String templateName, short errorType, String sinfo,
                                   String msg, String trace, String detailMsg, String sqlInfo) throws Exception;

    /**
     * @return false when records cannot be written
     */
    public boolean isOK();
}
