/*
 * Renders the whole result of a session to HTML and, in the same pass, collects a JSON entry for
 * each live write cell. An anonymous WriteCellHTMLWriterAdapter takes over each cell's content:
 * other cells are written as usual, deleted write cells get only a marker class, and the rest get
 * an id, class and widget type on the td plus a cells entry built by the widget and value build
 * actions. Every page of the page set goes into one div, which is why the page index and the total
 * are both fixed at 1.
 */
package com.fr.write.web;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.stable.ColumnRow;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.write.core.cal.BCE_WRITE;
import com.fr.write.web.output.adapter.WriteCellHTMLWriterAdapter;
import com.fr.write.web.output.json.cell.CellWidgetBuildAction;
import com.fr.write.web.output.json.cell.WriteCellValueBuildAction;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the write view of a session: all pages of the result with the write cells marked, and for
 * each write cell (by "A1-reportIndex") its editor's configuration and value, which the client script
 * turns into editors.
 */
public class WritePageWriter {

    private WritePageWriter() {
    }

    /**
     * @return {currentPageIndex, reportTotalPage, html, cells}
     */
    public static JSONObject contentJSON(ReportSessionIDInfor session, Repository repo) throws Exception {
        final ResultWorkBook book = session.getWorkBook2Show();
        final JSONObject cells = new JSONObject();
        final CellWidgetBuildAction widgetAction = new CellWidgetBuildAction();
        final WriteCellValueBuildAction valueAction = new WriteCellValueBuildAction();
        widgetAction.setRepository(repo);
        valueAction.setRepository(repo);
        WriteCellHTMLWriterAdapter writer = new WriteCellHTMLWriterAdapter() {
            protected void writeContent(CellElement ce, Tag td) {
                // Paged exports wrap the cell; unwrapping lets the write checks see the real
                // result cell.
                CellElement cell = ce instanceof PageExportCellElement ? ((PageExportCellElement) ce).getCell() : ce;
                if (!(cell instanceof BCE_WRITE)) {
                    super.writeContent(ce, td);
                    return;
                }
                // A deleted cell gets no content and no cells entry, so the client builds no
                // editor for it.
                if (((BCE_WRITE) cell).isDel()) {
                    td.cls("fr-write-del");
                    return;
                }
                int reportIndex = reportIndexOf(book, cell);
                // The same id keys both the td and the cells entry so the client can pair them;
                // the sheet index keeps equal locations on different sheets apart.
                String id = ColumnRow.valueOf(cell.getColumn(), cell.getRow()) + "-" + reportIndex;
                try {
                    setReportIndex(reportIndex);
                    JSONObject editor = getCellWidgetJson(cell);
                    td.attr("id", id).cls("fr-write-cell").attr("widget", editor == null ? null : editor.optString("type"));
                    JSONObject json = new JSONObject();
                    widgetAction.setCell(cell);
                    widgetAction.update();
                    widgetAction.buildDataTo(json);
                    if (!json.has("widget") && editor != null) {
                        // the widgets the mobile JSON leaves out (the row buttons in cells) still show in the page
                        json.put("widget", editor);
                    }
                    valueAction.setCell(cell);
                    valueAction.buildDataTo(json);
                    json.put("reportIndex", reportIndex);
                    cells.put(id, json);
                } catch (JSONException e) {
                    // Rethrown unchecked because writeContent declares no checked exception.
                    throw new RuntimeException(e.getMessage(), e);
                }
                // The comparison is by identity: the show value is written only when getShowValue
                // returned another object than getValue, otherwise the raw calculated value is
                // written.
                writeCellValue(cell, cell.getShowValue() != cell.getValue() ? cell.getShowValue() : calculateRawValue(cell), td);
            }
        };
        writer.setRepository(repo);
        // Quirks mode follows the browser when the repository has one; without a browser it stays
        // off.
        writer.setQuickModel(repo.getBrowser() != null && repo.getBrowser().isQuirksModel());
        PageSetProvider pages = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book)).traverse4Export();
        Tag content = new Tag("div").cls("fr-write-content");
        try {
            for (int i = 0; i < pages.size(); i++) {
                ReportPageProvider page = pages.getPage(i);
                page.setCurrentPageNumber(i + 1);
                page.setTotalPages(pages.size());
                new HTMLOutlet(page, writer, repo).out(content);
            }
        } finally {
            // The page set is released even when writing a page throws.
            pages.release();
        }
        return new JSONObject().put("currentPageIndex", 1).put("reportTotalPage", 1)
                .put("html", content.toString()).put("cells", cells);
    }

    /**
     * Finds the sheet by identity of the cell at that location; a cell found in no sheet falls
     * back to index 0.
     */
    private static int reportIndexOf(ResultWorkBook book, CellElement cell) {
        for (int i = 0; i < book.getReportCount(); i++) {
            Report report = book.getReport(i);
            if (report instanceof ElementCase && ((ElementCase) report).getCellElement(cell.getColumn(), cell.getRow()) == cell) {
                return i;
            }
        }
        return 0;
    }
}
