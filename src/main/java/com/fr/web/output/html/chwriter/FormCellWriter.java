package com.fr.web.output.html.chwriter;

import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.stable.ColumnRow;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;

/**
 * Writes the cells of a report shown as a form: each cell also carries its sheet cell's name (e.g. A1)
 * so that the form's submit can tell which cell a value belongs to.
 */
public class FormCellWriter extends CellHtmlWriter {

    public FormCellWriter(Repository repo, int reportIndex, ReportSettingsProvider reportSettings) {
        super(repo, reportIndex, reportSettings);
    }

    public Tag createTDTag(CellElement ce, int width, int height) {
        Tag td = super.createTDTag(ce, width, height);
        CellElement source = ce instanceof PageExportCellElement ? ((PageExportCellElement) ce).getCell() : ce;
        td.attr("cellname", ColumnRow.valueOf(source.getColumn(), source.getRow()).toString());
        return td;
    }
}
