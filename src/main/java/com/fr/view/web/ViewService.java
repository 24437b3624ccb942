/*
 * Takes cell edits posted from the analysis view and writes them into the session's analysis
 * sheet. The dispatcher calls process, which routes cmd=edit_cell to the single action. That
 * action passes the request's sheet index and XML to applyEdits. applyEdits refuses bad input with
 * a message and changes nothing, or applies every edit at once. It then drops the session's built
 * pages, so later pages and exports come from the edited sheet.
 */
package com.fr.view.web;

import com.fr.report.cell.AnalyCellElement;
import com.fr.report.cell.EditCellCaseCreator;
import com.fr.report.report.AnalyECReport;
import com.fr.report.report.ResultReport;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.core.service.ReportSessionAction;
import com.fr.web.utils.WebUtils;
import com.fr.xml.ReportXMLUtils;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.util.ArrayList;
import java.util.List;

/**
 * The analysis view's service: op=fr_view&cmd=edit_cell&reportIndex=N&editcells=XML applies the cells edited in
 * the browser to the session's analysis sheet N (0 by default). The XML is
 * &lt;CellElementList&gt;&lt;C c r vd ff fs fc ft br bg ta va&gt;&lt;O&gt;value&lt;/O&gt;&lt;/C&gt;...&lt;/CellElementList&gt;,
 * each C read as an EditCellCaseCreator cell; an edit naming a cell outside the sheet refuses them all.
 * The next pages and exports show the edited sheet.
 */
public class ViewService implements Service {

    /**
     * The only action of this service, chosen by cmd=edit_cell; it receives the request's session
     * as info.
     */
    private static final ActionCMD[] ACTIONS = new ActionCMD[]{
            new ReportSessionAction() {
                public String getCMD() {
                    return "edit_cell";
                }

                protected void actionOnSession(HttpServletRequest req, HttpServletResponse res, ReportSessionIDInfor info) throws Exception {
                    String error = applyEdits(info, WebUtils.getHTTPRequestIntParameter(req, "reportIndex", 0),
                            WebUtils.getHTTPRequestParameter(req, "editcells"));
                    // On a refusal the client gets the error handler's page and no JSON; on
                    // success it gets {"success":true}.
                    if (error != null) {
                        ErrorHandlerHelper.getErrorHandler().error(req, res, error);
                        return;
                    }
                    WebUtils.printAsJSON(res, new JSONObject().put("success", true));
                }
            }
    };

    public String actionOP() {
        return "fr_view";
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op, String sessionID) throws Exception {
        // The op is not used here; the dispatcher picks the action from ACTIONS by the request's
        // cmd.
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, ACTIONS);
    }

    /**
     * @return why the edits were refused, or null once they are applied
     */
    static String applyEdits(ReportSessionIDInfor info, int reportIndex, String xml) throws Exception {
        // Refused before any sheet lookup: a blank or missing editcells parameter.
        if (StringUtils.isBlank(xml)) {
            return "No edited cells.";
        }
        // The index must lie within the session's sheets, e.g. with 2 sheets only 0 and 1 pass,
        // and -1 or 2 are refused.
        if (reportIndex < 0 || reportIndex >= info.getReportCount()) {
            return "No sheet " + reportIndex + ".";
        }
        ResultReport report = info.getReport2Show(reportIndex);
        // Only analysis sheets take edits; another kind of result sheet is refused by name.
        if (!(report instanceof AnalyECReport)) {
            return "Sheet " + reportIndex + " is not an analysis sheet.";
        }
        AnalyECReport sheet = (AnalyECReport) report;
        // Every edit is parsed into this list before any is checked or applied, so a refusal can
        // leave the sheet untouched.
        final List edits = new ArrayList();
        XMLableReader.createXMLableReader(xml).readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                // Only child elements with the cell tag become edits; other tags inside the list
                // are skipped.
                if (reader.isChildNode() && ReportXMLUtils.CELL_TAG.equals(reader.getTagName())) {
                    // Each C element fills a fresh default cell from EditCellCaseCreator, which
                    // the reader then loads.
                    EditCellCaseCreator.EditCellELement cell = (EditCellCaseCreator.EditCellELement) EditCellCaseCreator.getInstance().createDefaultCellElementCase();
                    reader.readXMLObject(cell);
                    edits.add(cell);
                }
            }
        });
        // All positions are checked before any edit is applied. For example, with a 5-column
        // sheet, edits at (0, 0) and (9, 0) are all refused, and (0, 0) is not written either.
        for (int i = 0; i < edits.size(); i++) {
            EditCellCaseCreator.EditCellELement edit = (EditCellCaseCreator.EditCellELement) edits.get(i);
            if (edit.getColumn() >= sheet.getColumnCount() || edit.getRow() >= sheet.getRowCount()) {
                return "Cell (" + edit.getColumn() + ", " + edit.getRow() + ") is outside the sheet.";
            }
        }
        // The session lock keeps two edit requests on one session from interleaving their writes
        // and page clearing.
        synchronized (info) {
            for (int i = 0; i < edits.size(); i++) {
                EditCellCaseCreator.EditCellELement edit = (EditCellCaseCreator.EditCellELement) edits.get(i);
                // Each edit is given the cell now at its column and row, cast to AnalyCellElement,
                // together with the sheet.
                edit.checkDirtyValueAndStyle((AnalyCellElement) sheet.getCellElement(edit.getColumn(), edit.getRow()), sheet);
            }
            // The pages are cleared inside the lock, after all edits are written, so no page built
            // from the sheet before these edits is kept.
            info.clearPageSet();
        }
        return null;
    }
}
