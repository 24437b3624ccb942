/*
 * Serves op=fr_excel_submit by handing each request to WebActionsDispatcher, which runs the
 * ActionCMD whose getCMD matches the request's cmd. Tasks are stored through ExcelSubmitTaskDAO.
 * Each submit creates a SubmitProcess and registers it in ExcelSubmitManager.PROCESS_TABLE under a
 * random id, so the process command can poll it later. runProcess verifies the filled book, then
 * waits until ExcelSubmitManager reports the process first in its task's queue, and only then
 * submits.
 */
package com.fr.write.web;

import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.WriteWorkBook;
import com.fr.stable.ActorFactory;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.ESProgressPercent;
import com.fr.web.core.service.ReportSessionAction;
import com.fr.web.utils.WebUtils;
import com.fr.write.WriteActor;
import com.fr.write.web.excel.ExcelSubmitManager;
import com.fr.write.web.excel.ExcelSubmitTask;
import com.fr.write.web.excel.ExcelSubmitTaskDAO;
import com.fr.write.web.excel.SubmitProcess;
import com.fr.write.web.excel.WebExcelUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Excel submit tasks (op=fr_excel_submit): cmd=task_add&amp;name=N answers {id}; cmd=task_list answers
 * [{id, name, submitTime}]; cmd=task_delete&amp;id=I answers {success}; cmd=submit&amp;taskid=I with a session
 * and an uploaded .xls or .xlsx file runs a submit process: the session's template is run for writing,
 * the file fills its write cells, it is verified and, when first in the task's queue, submitted; answers
 * {processid, state, percent[, verifyInfo][, message]}; cmd=process&amp;processid=P answers {state, percent}.
 */
public class ExcelSubmitService implements Service {

    /**
     * One handler per cmd value; the submit handler extends ReportSessionAction, so it receives
     * the session's ReportSessionIDInfor, whose context book and parameters it uses.
     */
    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ActionCMD() {
                public String getCMD() {
                    return "task_add";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    long id = ExcelSubmitTaskDAO.getInstance().save(new ExcelSubmitTask(WebUtils.getHTTPRequestParameter(req, "name")));
                    WebUtils.printAsJSON(res, new JSONObject().put("id", id));
                }
            },
            new ActionCMD() {
                public String getCMD() {
                    return "task_list";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    List tasks = ExcelSubmitTaskDAO.getInstance().findAll();
                    JSONArray ja = new JSONArray();
                    for (int i = 0; i < tasks.size(); i++) {
                        ExcelSubmitTask task = (ExcelSubmitTask) tasks.get(i);
                        // submitTime is sent as epoch milliseconds, or as JSON null while it is
                        // unset.
                        ja.put(new JSONObject().put("id", task.getId()).put("name", task.getName())
                                .put("submitTime", task.getSubmitTime() == null ? null : Long.valueOf(task.getSubmitTime().getTime())));
                    }
                    WebUtils.printAsJSON(res, ja);
                }
            },
            new ActionCMD() {
                public String getCMD() {
                    return "task_delete";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    // A missing or unparsable id reaches the DAO as -1 instead of failing the
                    // request with a parse error.
                    boolean success = ExcelSubmitTaskDAO.getInstance().deleteByID(taskId(req, "id"));
                    WebUtils.printAsJSON(res, new JSONObject().put("success", success));
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "submit";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    long taskId = taskId(req, "taskid");
                    // Checked before reading the upload, so a bad task id is answered without
                    // parsing any file.
                    if (ExcelSubmitTaskDAO.getInstance().findByID(taskId) == null) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "No Excel submit task: " + taskId);
                        return;
                    }
                    TemplateWorkBook template = info.getContextBook();
                    TemplateWorkBook imported = WebExcelUtils.dealWithUploadExcel(req, res);
                    if (imported == null) {
                        WebUtils.printAsJSON(res, new JSONObject().put("success", false).put("message", "No .xls or .xlsx file is uploaded."));
                        return;
                    }
                    // The imported values go into a result executed here from the session's
                    // template and parameters with the write actor, not into the result the
                    // session shows.
                    WriteWorkBook book = (WriteWorkBook) template.execute(info.getParameterMap4Execute(), ActorFactory.getActor(WriteActor.TYPE));
                    // Cells are matched by position: each live write cell takes the value at the
                    // same column and row of the same-index sheet of the upload.
                    WriteReportHelper.fillFromBook(book, imported);
                    SubmitProcess process = new SubmitProcess(taskId, book, template);
                    String processId = UUID.randomUUID().toString();
                    // PROCESS_TABLE is shared by all requests; the put is made under the
                    // ExcelSubmitManager class lock.
                    synchronized (ExcelSubmitManager.class) {
                        ExcelSubmitManager.PROCESS_TABLE.put(processId, process);
                    }
                    // The request thread runs the whole verify, wait and submit, so this response
                    // is written only after the process has ended one way or another.
                    WebUtils.printAsJSON(res, runProcess(String.valueOf(taskId), processId, process, info.getParameterMap4Execute()));
                }
            },
            new ActionCMD() {
                public String getCMD() {
                    return "process";
                }

                public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
                    // The process is looked up by id in the shared table, so any request can poll
                    // it; the session id is not used.
                    SubmitProcess process = ExcelSubmitManager.getSubmitProcess(WebUtils.getHTTPRequestParameter(req, ExcelSubmitManager.PROCESS_ID));
                    if (process == null) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, "No such submit process.");
                        return;
                    }
                    WebUtils.printAsJSON(res, new JSONObject().put("state", process.getProcessStateString()).put("percent", process.getPercent()));
                }
            }
    };

    public String actionOP() {
        return "fr_excel_submit";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    /**
     * Gives -1 for an absent or non-numeric parameter; surrounding spaces are trimmed, so " 12 "
     * gives 12.
     */
    private static long taskId(HttpServletRequest req, String name) {
        String text = WebUtils.getHTTPRequestParameter(req, name);
        try {
            return text == null ? -1 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Verifies the process's book; a verified one waits its turn in the task's queue and is submitted.
     */
    private static JSONObject runProcess(String taskId, String processId, SubmitProcess process, Map parameters) throws Exception {
        // The process id goes in first, so the client has it even when verification fails.
        JSONObject jo = new JSONObject().put(ExcelSubmitManager.PROCESS_ID, processId);
        // Verification gets the original parameters, without the progress entry added later for
        // the submit.
        List failures = WriteReportHelper.verify(process.getTemplate(), process.getBook(), parameters);
        if (!failures.isEmpty()) {
            // A failed verification never enters the task's queue, so it cannot hold up later
            // uploads for the same task.
            process.setProcessState(SubmitProcess.STATE.STATE_VARIFY_FAIL);
            JSONArray ja = new JSONArray();
            for (int i = 0; i < failures.size(); i++) {
                ja.put(((com.fr.data.Verifier) failures.get(i)).getMessage());
            }
            jo.put("verifyInfo", ja);
        } else {
            process.setProcessState(SubmitProcess.STATE.STATE_VARIFY_SUCCESS);
            ExcelSubmitManager.addTaskQueue(taskId, processId);
            try {
                // Polls every 100 ms with no timeout; an interrupt ends the wait through the catch
                // below, and the entry is still removed.
                while (!ExcelSubmitManager.isAheadInQueue(taskId, processId)) {
                    Thread.sleep(100);
                }
                process.setProcessState(SubmitProcess.STATE.STATE_PROCESSING);
                process.setDealTime(System.currentTimeMillis());
                // A copy carries the progress object under ESProgressPercent.ES_PROCESS_TAG, so
                // the caller's parameter map is left unchanged.
                Map withProgress = new HashMap(parameters);
                withProgress.put(ESProgressPercent.ES_PROCESS_TAG, process.getProcessPercent());
                WriteReportHelper.submit(process.getTemplate(), process.getBook(), withProgress);
                // Setting current to total makes the percent read as complete once the submit has
                // returned.
                process.getProcessPercent().setCurrentSubmitter(process.getProcessPercent().getTotalSubmitter());
                process.setProcessState(SubmitProcess.STATE.STATE_SUBMITED);
                // taskId arrived as the text of a long, so parsing it back cannot fail here.
                ExcelSubmitTaskDAO.getInstance().updateSubmitTime(Long.parseLong(taskId), new Date());
            } catch (Exception e) {
                process.setProcessState(SubmitProcess.STATE.STATE_VARIFY_SUCCESS);
                jo.put("message", e.getMessage());
            } finally {
                // Removed in finally, so after success or any failure the entry never stays in the
                // task's queue ahead of other waiting processes.
                ExcelSubmitManager.removeTaskQueue(taskId, processId);
            }
        }
        return jo.put("state", process.getProcessStateString()).put("percent", process.getPercent());
    }
}
