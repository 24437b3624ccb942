/*
 * Writes every page of a workbook's reports to its own sheet of a 2007-format (XSSF) workbook,
 * naming each sheet "Page" plus its page number across the whole book. The first pass builds page
 * sets for each non-null report, logging and skipping layer reports, and records how many pages
 * precede each one. The second pass renumbers the pages against the book total, writes them, and
 * releases each page set unless reUse is set.
 */
package com.fr.io.exporter;

import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.io.core.PageToSheetExcelExporterReport;
import com.fr.io.exporter.POIWrapper.POIWorkbookAction;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.core.cal.layer.LayerPageReport;
import com.fr.report.core.cal.layer.LayerReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PageToSheetExcel2007Exporter extends Excel2007Exporter {

	public PageToSheetExcel2007Exporter(List paperSettingList) {
		super(paperSettingList);
	}

	public void export(OutputStream out, ResultWorkBook book) throws Exception {
		export(out, book, false);
	}
	
	@Override
	protected void exportBook(ResultWorkBook book, POIWorkbookAction workbookWrapper, List cellList, List<String> cellFormulaList, List<Report> reportList, boolean reUse) throws Exception {
		for (int i = 0; i < book.getReportCount(); i++) {
			Report innerReport = book.getReport(i);
			reportList.add(innerReport);
		}

		// pageSetList and pcs grow only for exported reports. Their positions count exported
		// reports, not book indexes, and the second loop's i follows those positions.
		List pageSetList = new ArrayList(book.getReportCount());
		IntList pcs = new IntList(book.getReportCount());
		int pageCount = 0;
		for (int i = 0; i < book.getReportCount(); i++) {
		    if (book.getReport(i) instanceof LayerPageReport ||
		        book.getReport(i) instanceof LayerReport) {
		        FRContext.getLogger().error("Report index :" + (i + 1) + ", Layer Report can not export by this way");
		        continue;
		    }

			// A null report fails the instanceof test above, so it is caught here instead.
			if (book.getReport(i) == null) {
				continue;
			}
			pageSetList.add(((ResultReport) reportList.get(i)).generateReportPageSet((paperSettingList != null && !paperSettingList.isEmpty()) ? (PaperSettingProvider) paperSettingList.get(i) : null).traverse4Export());
			pcs.add(pageCount);
			pageCount += ((PageSetProvider) pageSetList.get(pageSetList.size() - 1)).size();
		}

		for (int i = 0; i < pageSetList.size(); i++) {
			PageSetProvider pageSet = (PageSetProvider) pageSetList.get(i);
			for (int pi = 0; pi < pageSet.size(); pi++) {
				ReportPageProvider page = pageSet.getPage(pi);
				// Offsets the page's own number by the pages of earlier exported reports. Example:
				// if the first report has 3 pages, page n of the second report becomes n + 3 and
				// is written to the sheet "Page" + (n + 3).
				page.setTotalPages(pageCount);
				page.setCurrentPageNumber(page.getCurrentPageNumber() + pcs.get(i));

				innerExportReport(new PageToSheetExcelExporterReport(page), book.getReportExportAttr(), "Page" + page.getCurrentPageNumber(), (XSSFWorkbook) workbookWrapper.getWorkbook(), cellList, cellFormulaList, i);
			}

			if (!reUse) {
				pageSet.release();
			}
		}
	}
}
