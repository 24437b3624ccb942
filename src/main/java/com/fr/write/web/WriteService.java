/*
 * Dispatches the write view's session requests (op fr_write) to one ReportSessionAction per cmd
 * through WebActionsDispatcher, which picks the action by its getCMD name. The actions that change
 * the session's shown result book do so inside synchronized (info), so that two requests on one
 * session never interleave their edits. write_cells and verify answer with small JSON objects.
 * append_row, delete_row and import_excel answer with the whole rendered write view from
 * printContent, called after the lock is released. Verification and submit both go through
 * WriteReportHelper with the session's context template, shown book and execute parameters.
 */
package com.fr.write.web;

import com.fr.data.Verifier;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.worksheet.WriteRWorkSheet;
import com.fr.stable.ColumnRow;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.ReportSessionAction;
import com.fr.web.utils.WebUtils;
import com.fr.write.web.excel.WebExcelUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.List;

/**
 * The write view's requests on its session (op=fr_write):
 * cmd=write_content answers the write view ({html, cells});
 * cmd=write_cells&amp;cells=[{reportIndex, location, value}] sets the values the user entered;
 * cmd=append_row&amp;location=A2&amp;reportIndex=0[&amp;count=1] and cmd=delete_row&amp;location=A2&amp;reportIndex=0 add
 * rows below a row of write cells or mark one deleted, answering the write view;
 * cmd=verify answers {success, verifyInfo: [{message, type, columnRows}]};
 * cmd=submit[&amp;ignoreVerify=true] verifies (unless told not to) and submits all sheets in one transaction,
 * answering {success[, message][, verifyInfo]};
 * cmd=import_excel (a multipart upload of an .xls or .xlsx file) fills the write cells, answering the
 * write view.  
 */
public class WriteService implements Service {

    /**
     * Shared by every request; no action keeps state of its own, and each reads everything from
     * the request and the session info it is handed.
     */
    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ReportSessionAction() {
                public String getCMD() {
                    return "write_content";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    printContent(req, res, info);
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "write_cells";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    String text = WebUtils.getHTTPRequestParameter(req, "cells");
                    // A missing cells parameter is read as an empty array, so the answer is
                    // success with count 0 and the book is untouched.
                    JSONArray cells = new JSONArray(text == null ? "[]" : text);
                    int count = 0;
                    // The whole batch is applied under the session lock, so a concurrent submit or
                    // row change sees either none or all of these values.
                    synchronized (info) {
                        for (int i = 0; i < cells.length(); i++) {
                            JSONObject cell = cells.getJSONObject(i);
                            // An explicit "value": null arrives as JSONObject.NULL and is passed
                            // on as Java null; a missing key is also null from opt. reportIndex
                            // defaults to 0 and location to the empty string.
                            Object value = cell.opt("value");
                            if (WriteReportHelper.editCell(info.getWorkBook2Show(), cell.optInt("reportIndex", 0),
                                    cell.optString("location"), value == JSONObject.NULL ? null : value)) {
                                // Only cells for which editCell returns true are counted, so count
                                // can be lower than the number of cells sent.
                                count++;
                            }
                        }
                    }
                    // No cell content is sent back; the client asks for write_content to see the
                    // new state.
                    WebUtils.printAsJSON(res, new JSONObject().put("success", true).put("count", count));
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "append_row";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    synchronized (info) {
                        WriteRWorkSheet sheet = sheetOf(req, info);
                        if (sheet != null) {
                            // count is clamped to at least 1: a missing count, count=0 or count=-3
                            // all append one row, and count=4 appends four.
                            sheet.appendRow(ColumnRow.valueOf(WebUtils.getHTTPRequestParameter(req, "location")),
                                    Math.max(1, WebUtils.getHTTPRequestIntParameter(req, "count", 1)));
                        }
                    }
                    // Printed even when sheetOf found no sheet, so an unknown reportIndex just
                    // returns the unchanged view.
                    printContent(req, res, info);
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "delete_row";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    synchronized (info) {
                        WriteRWorkSheet sheet = sheetOf(req, info);
                        if (sheet != null) {
                            // The row is marked deleted through the sheet, not removed from the
                            // request's view here; the rendering below reflects whatever deleteRow
                            // recorded.
                            sheet.deleteRow(ColumnRow.valueOf(WebUtils.getHTTPRequestParameter(req, "location")));
                        }
                    }
                    printContent(req, res, info);
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "verify";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    // Each item of failures is a Verifier; success is true exactly when the list
                    // is empty, and verifyInfo is then an empty array.
                    List failures = WriteReportHelper.verify(info.getContextBook(), info.getWorkBook2Show(), info.getParameterMap4Execute());
                    WebUtils.printAsJSON(res, new JSONObject().put("success", failures.isEmpty()).put("verifyInfo", verifyInfo(failures)));
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "submit";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    JSONObject jo = new JSONObject();
                    TemplateWorkBook template = info.getContextBook();
                    synchronized (info) {
                        ResultWorkBook book = info.getWorkBook2Show();
                        // Only the exact text "true" skips verification; "TRUE" or "1" still
                        // verifies. A null list means verification was skipped, which the next
                        // test treats like no failures.
                        List failures = "true".equals(WebUtils.getHTTPRequestParameter(req, "ignoreVerify")) ? null
                                : WriteReportHelper.verify(template, book, info.getParameterMap4Execute());
                        if (failures != null && !failures.isEmpty()) {
                            jo.put("success", false).put("verifyInfo", verifyInfo(failures));
                        } else {
                            try {
                                // Only reached with no failures (or with verification skipped), so
                                // a failed verification never submits anything.
                                WriteReportHelper.submit(template, book, info.getParameterMap4Execute());
                                jo.put("success", true);
                                // The result is cleared only after a successful submit; on an
                                // exception the book is kept so the user can correct and submit
                                // again, and the exception's message is returned.
                                info.clearResult();
                            } catch (Exception e) {
                                jo.put("success", false).put("message", e.getMessage());
                            }
                        }
                    }
                    WebUtils.printAsJSON(res, jo);
                }
            },
            new ReportSessionAction() {
                public String getCMD() {
                    return "import_excel";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    // A null book means no .xls or .xlsx file was in the upload; the session is
                    // then left untouched.
                    TemplateWorkBook imported = WebExcelUtils.dealWithUploadExcel(req, res);
                    if (imported == null) {
                        WebUtils.printAsJSON(res, new JSONObject().put("success", false).put("message", "No .xls or .xlsx file is uploaded."));
                        return;
                    }
                    synchronized (info) {
                        // The imported values are written into the shown book under the session
                        // lock, like the edits of write_cells.
                        WriteReportHelper.fillFromBook(info.getWorkBook2Show(), imported);
                    }
                    printContent(req, res, info);
                }
            }
    };

    public String actionOP() {
        return "fr_write";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // op is not consulted here; the dispatcher chooses among ACTIONS by the request's cmd.
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    private static WriteRWorkSheet sheetOf(HttpServletRequest req, ReportSessionIDInfor info) {
        // reportIndex defaults to 0, the first sheet; WriteReportHelper.writeSheet may give null,
        // which the row actions check for.
        return WriteReportHelper.writeSheet(info.getWorkBook2Show(), WebUtils.getHTTPRequestIntParameter(req, "reportIndex", 0));
    }

    private static void printContent(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
        // A new ReportRepositoryDeal is built for each call from this request and session, and the
        // rendered content is sent as the JSON answer.
        WebUtils.printAsJSON(res, WritePageWriter.contentJSON(info, new ReportRepositoryDeal(req, info, 96)));
    }

    /**
     * Builds the verifyInfo array shared by verify and submit, one object per failure, in the
     * list's order.
     */
    private static JSONArray verifyInfo(List failures) throws Exception {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < failures.size(); i++) {
            Verifier v = (Verifier) failures.get(i);
            // A failure without column-rows gets an empty array, so the client can always iterate
            // columnRows.
            ja.put(new JSONObject().put("message", v.getMessage()).put("type", v.getType())
                    .put("columnRows", v.getColumnRows() == null ? new JSONArray() : new JSONArray(v.getColumnRows())));
        }
        return ja;
    }
}
