package com.fr.web.core.service;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManager;
import com.fr.general.DeclareRecordType;
import com.fr.general.FRLogger;
import com.fr.io.exporter.PDFExporter2;
import com.fr.log.LogUtils;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;
import org.json.JSONObject;

import javax.mail.util.ByteArrayDataSource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.ByteArrayOutputStream;

/**
 * Mails the result of a session as PDF through the server's mail settings:
 * op=fr_email&cmd=send&sessionID=..&to=..[&cc=..&bcc=..&subject=..&body=..]. Answers
 * {"success":true} or {"success":false,"message":...}.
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
                    if (to == null || to.trim().length() == 0) {
                        result.put("success", false).put("message", "No recipient.");
                        WebUtils.printAsJSON(res, result);
                        return;
                    }
                    try {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        LogUtils.exportAndLogRecord(new PDFExporter2(), out, new ReportRepositoryDeal(req, info, 96), DeclareRecordType.EXPORT_TYPE_PDF);
                        ByteArrayDataSource attach = new ByteArrayDataSource(out.toByteArray(), "application/pdf");
                        attach.setName(attachName(info.getBookPath()));
                        String subject = WebUtils.getHTTPRequestParameter(req, "subject");
                        EmailManager manager = ConfigManager.getInstance().getEmailManager();
                        manager.send(to, WebUtils.getHTTPRequestParameter(req, "cc"), WebUtils.getHTTPRequestParameter(req, "bcc"),
                                null, subject == null ? attach.getName() : subject,
                                WebUtils.getHTTPRequestParameter(req, "body"), null, attach);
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

    static String attachName(String bookPath) {
        String name = bookPath == null ? "report" : bookPath.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return (dot > 0 ? name.substring(0, dot) : name) + ".pdf";
    }
}
