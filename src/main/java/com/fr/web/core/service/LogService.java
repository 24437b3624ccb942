/*
 * Writes a print record to the server log for a report session, including its book path, its
 * parameters and the declared SQL content, then answers the text true. The kind of print comes
 * from the type parameter, mapped by printType.
 */
package com.fr.web.core.service;

import com.fr.general.DeclareRecordType;
import com.fr.general.FRLogManager;
import com.fr.log.LogUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Records what the browser did with a session's report, for the server log:
 * op=fr_log&cmd=record_print&sessionID=..&type=pdf|flash|applet records a print.
 */
public class LogService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ReportSessionAction() {
                public String getCMD() {
                    return "record_print";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    DeclareRecordType type = printType(WebUtils.getHTTPRequestParameter(req, "type"));
                    // The record is written before the answer, so if logging fails the exception
                    // propagates and no true is sent.
                    LogUtils.recordPrintInfo(info.getBookPath(), info.getParameterMap4Execute4Consisent(), type, info, FRLogManager.getDeclareSQLContent());
                    WebUtils.printAsString(res, "true");
                }
            }
    };

    public String actionOP() {
        return "fr_log";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    /**
     * @param type pdf, flash or applet
     * @return the print record type; PDF print when unknown
     */
    static DeclareRecordType printType(String type) {
        // equalsIgnoreCase ignores case and returns false for null. So FLASH maps to the Flash
        // type, while a missing value or one such as pdf or xyz falls through to PDF.
        if ("flash".equalsIgnoreCase(type)) {
            return DeclareRecordType.PRINT_TYPE_FLASH;
        }
        if ("applet".equalsIgnoreCase(type)) {
            return DeclareRecordType.PRINT_TYPE_APPLET;
        }
        return DeclareRecordType.PRINT_TYPE_PDF;
    }
}
