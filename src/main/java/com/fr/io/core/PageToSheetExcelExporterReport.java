/*
 * Makes a sheet from a single page placed at the top-left corner, with no source report.
 */
package com.fr.io.core;

import com.fr.page.ReportPageProvider;

/**
 * One page as a sheet.
 */
public class PageToSheetExcelExporterReport extends AbstractExporterReport {

    public PageToSheetExcelExporterReport(ReportPageProvider page) {
        super(null);
        addPage(page, ExporterUtils.support(page), 0, 0);
    }
}
