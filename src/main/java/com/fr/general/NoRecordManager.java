/*
 * RecordManager whose record methods all have empty bodies, so every call is accepted and
 * discarded without writing anything. None of the record methods throws, even those that declare
 * Exception. isOK returns false.
 */
package com.fr.general;

public class NoRecordManager implements RecordManager {

    public void recordAccessNoExecuteInfo(String templateName, DeclareRecordType type, String parameterMapString, String sqlInfo) throws Exception{
    }

    public void recordErrorInfo(String templateName, short errorType, String sinfo, String msg, String trace, String sqlInfo){
    }

    public void recordExecuteInfo(
            String templateName, DeclareRecordType type, String parameterMapString,
            long executeTime, String sqlInfo) throws Exception{
    }

    public void recordExportInfo(String templateName, String parameterMapString, DeclareRecordType exportType,
            long exportTime, String sqlInfo){
    	
    }

    public void recordPrintInfo(String templateName, String parameterMapString, DeclareRecordType printType, String sqlInfo){
    }

    public void recordScheduleInfo(String templateName, short errorType, String sinfo,
            String msg, String trace, String detailMsg, String sqlInfo) throws Exception{
        
    }

    /**
     * Constant false, regardless of any earlier calls.
     */
    public boolean isOK() {
        return false;
    }

}
