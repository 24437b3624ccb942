/*
 * A ClippedECPage variant for form reports. It always hands zero offsets to its parent and builds
 * form-specific export cell elements for each cell.
 */
package com.fr.page;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.FormCellElement;
import com.fr.report.cell.cellattr.FormPageExportCellElement;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.stable.FT;
import com.fr.stable.unit.UNIT;

public class FormClippedReportPage extends ClippedECPage {

    public FormClippedReportPage(ResultReport source_report,
                                 ResultElementCase source_ec,
                                 int totalPageNumber, PaperSettingProvider paperSetting, FT[] row_line_array, FT[] column_line_array, UNIT offsetX, UNIT offsetY, int x, int y) {
        // The offsetX and offsetY arguments are ignored and UNIT.ZERO is passed instead, so the
        // page always starts at the origin; x and y still pass through.
        super(source_report, source_ec, totalPageNumber, paperSetting, row_line_array, column_line_array, UNIT.ZERO, UNIT.ZERO, x, y);
    }

    protected PageExportCellElement createPageExportCellElement(CellElement cell, int column, int row, int columnspan, int rowspan) {
        // The cast requires every cell on this page to be a FormCellElement; any other type throws
        // ClassCastException.
        return new FormPageExportCellElement((FormCellElement) cell, column, row, columnspan, rowspan);
    }

}
