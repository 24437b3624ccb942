/*
 * Exports a paged result workbook as a zip of Excel 2003 files, each holding at most
 * ExportConstants.MAX_ROWS rows. The four-argument export writes each report into a fresh
 * temporary directory as <name>_1.xls, <name>_2.xls and so on, through export2temp. It then zips
 * the directory into the caller's stream with GBK entry names. The directory is removed and the
 * session status is set to complete even when a step fails. exportBook overrides the parent's hook
 * to hand every report of a book to innerExportReport on an HSSF workbook.
 */
package com.fr.io.exporter;

import com.fr.base.FRContext;
import com.fr.base.Utils;
import com.fr.file.CacheManager;
import com.fr.general.Inter;
import com.fr.io.core.LargeDataExcelExporterReport;
import com.fr.io.exporter.POIWrapper.POIWorkbookAction;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.PageWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.performance.PerformanceManager;
import com.fr.performance.status.ReportStatus;
import com.fr.report.core.cal.layer.LayerPageReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.ExportConstants;
import com.fr.stable.FT;
import com.fr.stable.StableUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.tools.zip.ZipOutputStream;

public class LargeDataPageExcelExporter extends ExcelExporter {
    /**
     * Chooses how layer page sets are traversed, and is passed on to every file chunk.
     */
    protected boolean isPage = false;

    /**
     * Upper bound of the random number in temporary directory names.
     */
    private static int KILO = 1000;

    public LargeDataPageExcelExporter(List paperSettingList, boolean isPage) {
        super(paperSettingList);
        this.isPage = isPage;
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        export(out, book, false);
    }

    public void export(OutputStream out, ResultWorkBook book, boolean reUse, int[] sheets) throws Exception {
        File baseDirectory = new File(CacheManager.getInstance().getCacheDirectory(), "excel-temp");//$NON-NLS-1$
        // Names look like TEMP_<millis>_<0..999>, with a counter appended while the name is taken.
        File tempDirectory = new File(baseDirectory, "TEMP_" + System.currentTimeMillis() + "_" + (int)(Math.random() * KILO));
        int i = 0;
        while (tempDirectory.exists()){
            tempDirectory = new File(baseDirectory, "TEMP_" + System.currentTimeMillis() + "_" + (int)(Math.random() * KILO) + i);
            i++;
        }
        StableUtils.mkdirs(tempDirectory);
        tempDirectory.deleteOnExit();
        ZipOutputStream zipops = new ZipOutputStream(out);// 压缩
        zipops.setEncoding("GBK");//$NON-NLS-1$

        try{
            PerformanceManager.getRuntimeMonitor().setCurrentSessionStatus(ReportStatus.EXPORT_EXCEL_LAYER);
            for (int i1 = 0; i1 < book.getReportCount(); i1++) {
                // Every report of the book must be a ResultECReport, or this cast throws.
                ResultECReport export_report = (ResultECReport)book.getResultReport(i1);

                if (export_report != null) {
                    // Reports without settings get default ones so that the page order can be set.
                    if (export_report.getReportSettings() == null){
                        export_report.setReportSettings(new ReportSettings());
                    }
                    export_report.getReportSettings().setPageOrder(1);
                    // A paper setting is taken by report index when a list was supplied; otherwise
                    // null is passed.
                    export2temp(tempDirectory, book.getReportName(i1), export_report,
                            paperSettingList == null ? null : ((PaperSettingProvider) paperSettingList.get(i1)),
                            reUse);
                }
            }
            FRContext.getLogger().info("start compress files");
            Utils.zip(zipops, tempDirectory, null);
            zipops.closeEntry();
            zipops.close();
            FRContext.getLogger().info("complete compress files");
        } finally {
            StableUtils.deleteFile(tempDirectory);
            // The status is set to COMPLETE, not back to its earlier value.
            PerformanceManager.getRuntimeMonitor().setCurrentSessionStatus(ReportStatus.COMPLETE);
        }
    }

    /**
     * Returns false for this exporter, whatever the parent does.
     */
    protected boolean checkExcelExportVersion(){
        return false;
    }

    private void export2temp(File directory, String reportName, ResultECReport innerReport,
                             PaperSettingProvider paperSetting, boolean reUse) throws Exception {
        // Reports without a name or content are skipped, and no file is written for them.
        if (reportName == null || innerReport == null) {
            return;
        }

        PageSetProvider pageSet;
        pageSet = innerReport.generateReportPageSet(paperSetting);
        // Layer page sets are traversed according to isPage, and every other page set is prepared
        // with traverse4Export.
        if (pageSet instanceof LayerPageReport.LayerPageSet) {
            pageSet = ((LayerPageReport.LayerPageSet) pageSet).getTraversingCase(isPage);
        } else {
            pageSet = pageSet.traverse4Export();
        }

        try {
            int excelCount = 1;
            FRContext.getLogger().info(
                    "\"" + reportName + "\"" + Inter.getLocText("Prepare_Export")); //$NON-NLS-1$ //$NON-NLS-2$
            // pn_area marks the range of the page set covered by each file. Each pass starts where
            // the previous one ended, and the loop stops once pn_area.to is -1.
            FT pn_area = new FT(0, 0);
            while (pn_area.to != -1) {
                pn_area.from = pn_area.to;
                // One file per pass, numbered from 1, for example Sheet_1.xls then Sheet_2.xls for
                // a report named Sheet.
                FileOutputStream fops = new FileOutputStream(directory.getAbsolutePath() + File.separator + reportName + "_" + excelCount + ".xls");
                PageWorkBook wb = new PageRWorkBook();

                try{
                    wb.addReport(reportName, new LargeDataExcelExporterReport(innerReport,
                            pageSet, pn_area, isPage, ExportConstants.MAX_ROWS));
                    // Each chunk is written in Excel 2003 format into its own file.
                    exportFor2003(fops, wb, false);
                    FRContext.getLogger().info("\"" + reportName + "_" + excelCount + ".xls\"" + Inter.getLocText("Finish_Export"));
                    // Temporary memory is cleared after each file so that long reports do not
                    // accumulate it.
                    PerformanceManager.getRuntimeMonitor().clearTemporaryMemory();
                } finally {
                    // The file is closed even when writing the chunk fails.
                    fops.close();
                }
                excelCount++;
            }
        } finally {
            // The page set is kept only when reuse is requested and the page set reports itself as
            // cached. In every other case it is released.
            if (!reUse || !pageSet.isPageCached()) {
                pageSet.release();
            }
        }

        FRContext.getLogger().info("\"" + reportName + Inter.getLocText("Finish_Export")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    protected void exportBook(ResultWorkBook book, POIWorkbookAction workbookWrapper, List cellList,
                              List<String> cellFormulaList, List<Report> reportList, boolean reUse) throws Exception {
        // All reports are collected into the caller's list first, so reportList holds the whole
        // book before any sheet is built.
        for (int i = 0; i < book.getReportCount(); i++) {
            Report innerReport = book.getReport(i);
            reportList.add(innerReport);
        }
        for (int i = 0; i < book.getReportCount(); i++) {
            Report innerReport = reportList.get(i);
            // The wrapped workbook must be an HSSFWorkbook, or this cast throws.
            innerExportReport(innerReport, book.getReportExportAttr(), book.getReportName(i),
                    (HSSFWorkbook) workbookWrapper.getWorkbook(), cellList, cellFormulaList, i);
        }
    }
}
