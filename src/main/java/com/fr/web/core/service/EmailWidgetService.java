/*
 * Serves two mail commands, looked up by cmd in ACTIONS through WebActionsDispatcher. "send" runs
 * on a report session, exports its result to PDF in memory with pdfAttachment and hands it with
 * the request's recipients, subject and body to the configured EmailManager. "send_js" reads the
 * e-mail action from xmlconf, looks up the session and lays the paraMap values over the session's
 * parameters before the action sends its own mail. Both catch any failure, log it and turn it into
 * the JSON answer rather than letting it reach the dispatcher.
 */
package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.base.ParameterMapNameSpace;
import com.fr.general.DeclareRecordType;
import com.fr.general.FRLogger;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.io.exporter.PDFExporter2;
import com.fr.js.EmailJavaScript;
import com.fr.log.LogUtils;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.json.JSONObject;

import javax.mail.util.ByteArrayDataSource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Mails the result of a session as PDF through the server's mail settings:
 * op=fr_email&cmd=send&sessionID=..&to=..[&cc=..&bcc=..&subject=..&body=..]; the mail of an e-mail action
 * (EmailJavaScript): op=fr_email&cmd=send_js&sessionID=..&xmlconf=..[&paraMap=..]. Both mail only from a
 * live session. Answers {"success":true} or {"success":false,"message":...}.
 */
public class EmailWidgetService implements Service {

    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ReportSessionAction() {
                public String getCMD() {
                    return "send";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    JSONObject result = new JSONObject();
                    String to = WebUtils.getHTTPRequestParameter(req, "to");
                    // A missing or blank recipient is answered as a failure before anything is
                    // exported, so no PDF is built for a mail that cannot go out.
                    if (to == null || to.trim().length() == 0) {
                        result.put("success", false).put("message", "No recipient.");
                        WebUtils.printAsJSON(res, result);
                        return;
                    }
                    try {
                        ByteArrayDataSource attach = pdfAttachment(req, info);
                        String subject = WebUtils.getHTTPRequestParameter(req, "subject");
                        EmailManager manager = ConfigManager.getInstance().getEmailManager();
                        // The subject falls back to the attachment's file name only when the
                        // parameter is absent (null); an empty subject is passed on as it is.
                        manager.send(to, WebUtils.getHTTPRequestParameter(req, "cc"), WebUtils.getHTTPRequestParameter(req, "bcc"),
                                null, subject == null ? attach.getName() : subject,
                                WebUtils.getHTTPRequestParameter(req, "body"), null, attach);
                        result.put("success", true);
                    } catch (Exception e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                        // String.valueOf turns a null exception message into the text "null", so
                        // the message key is still put into the answer.
                        result.put("success", false).put("message", String.valueOf(e.getMessage()));
                    }
                    WebUtils.printAsJSON(res, result);
                }
            },
            new ActionCMD() {
                public String getCMD() {
                    return "send_js";
                }

                /**
                 * The mail of an e-mail action (its own XML in xmlconf, the feedback values as JSON in
                 * paraMap), rendered with them over the session's parameters; a report session's
                 * result goes along as PDF.
                 */
                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    JSONObject result = new JSONObject();
                    try {
                        // The action's XML is parsed before the session is checked, so malformed
                        // XML fails first even when the session has also timed out.
                        EmailJavaScript mail = (EmailJavaScript) GeneralXMLTools.readStringAsXMLable(
                                WebUtils.getHTTPRequestParameter(req, DBCommitService.XMLCONF), new EmailJavaScript());
                        SessionIDInfor info = SessionDealWith.getSessionIDInfor(sessionID);
                        if (info == null) {
                            throw new IllegalStateException("SessionID: \"" + sessionID + "\" time out.");
                        }
                        Map values = new HashMap();
                        // Session parameters go in first and paraMap values after them, so a
                        // feedback value overrides a session parameter of the same name.
                        values.putAll(info.getParameterMap4Execute());
                        String paraMap = WebUtils.getHTTPRequestParameter(req, "paraMap");
                        if (StringUtils.isNotBlank(paraMap)) {
                            values.putAll(new JSONObject(paraMap).toMap());
                        }
                        // Only a report session's result is exported and attached; for any other
                        // kind of session the attachment is null.
                        Object attach = info instanceof ReportSessionIDInfor ? pdfAttachment(req, (ReportSessionIDInfor) info) : null;
                        mail.sentMail(Calculator.createCalculator(), attach, ParameterMapNameSpace.create(values));
                        result.put("success", true);
                    } catch (Exception e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                        result.put("success", false).put("message", String.valueOf(e.getMessage()));
                    }
                    WebUtils.printAsJSON(res, result);
                }
            }
    };

    public String actionOP() {
        return "fr_email";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    /**
     * The whole PDF is held in a byte array before it is wrapped as an application/pdf data
     * source, so memory use grows with the size of the report.
     */
    private static ByteArrayDataSource pdfAttachment(HttpServletRequest req, ReportSessionIDInfor info) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        LogUtils.exportAndLogRecord(new PDFExporter2(), out, new ReportRepositoryDeal(req, info, 96), DeclareRecordType.EXPORT_TYPE_PDF);
        ByteArrayDataSource attach = new ByteArrayDataSource(out.toByteArray(), "application/pdf");
        attach.setName(attachName(info.getBookPath()));
        return attach;
    }

    /**
     * Builds the attachment's file name from the template path: backslashes become slashes, the
     * last segment is kept and its last extension is replaced by .pdf. For example
     * "C:\reports\sales.cpt" gives "sales.pdf", "a.b.c" gives "a.b.pdf", a null path gives
     * "report.pdf", and ".hidden" keeps its leading dot (dot is 0) and gives ".hidden.pdf".
     */
    static String attachName(String bookPath) {
        String name = bookPath == null ? "report" : bookPath.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + ".pdf";
    }
}
