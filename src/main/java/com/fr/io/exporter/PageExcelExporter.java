/*
 * Exports a paged workbook to a 2003-format (HSSF) Excel workbook, splitting each report across
 * extra sheets when its accumulated cell columns or rows pass the export limits. If the book
 * contains any layer report, export hands the whole book to LargeDataPageExcelExporter; otherwise
 * it defers to ExcelExporter. exportBook builds every page set and the per-report page offsets
 * through initPageCount. It then lays out each report's page grid with doTopToBottom or
 * doLeftToRight, which fill a PageBlock and the xArea/yArea split lists. innerExport writes one
 * sheet per x-area and y-area pair, and each page set is released afterwards unless reUse is set.
 */
package com.fr.io.exporter;

import com.fr.cache.list.IntList;
import com.fr.io.core.ExporterUtils;
import com.fr.io.core.PageExcelExporterReport;
import com.fr.io.exporter.POIWrapper.POIWorkbookAction;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.cal.layer.LayerPageReport;
import com.fr.report.core.cal.layer.LayerReport;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.stable.ExportConstants;
import com.fr.stable.FT;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.OutputStream;
import java.util.List;

public class PageExcelExporter extends ExcelExporter {

	public PageExcelExporter(List paperSettingList) {
		super(paperSettingList);
	}

	public void export(OutputStream out, ResultWorkBook book) throws Exception {
		export(out, book, false);
	}

	/**
	 * Rejects a null book. The first layer report found sends the entire book, including any plain
	 * reports, through LargeDataPageExcelExporter and returns, so a mixed book never reaches the
	 * normal path.
	 */
	public void export(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
		if (book == null) {
			throw new Exception("Report can not be null!");
		}
		
		for(int i=0; i<book.getReportCount(); i++){
			if(book.getReport(i) instanceof LayerReport || book.getReport(i) instanceof LayerPageReport){
				new com.fr.io.exporter.LargeDataPageExcelExporter(this.paperSettingList,true).export(out,book,reUse);	
				return ;
			}
		}
		
		super.export(out, book, reUse);
	}

	@Override
	protected AppExporter getExporterFor2007(List<PaperSettingProvider> paperSettingList) throws ClassNotFoundException {
		return new PageExcel2007Exporter(paperSettingList);
	}

	/**
	 * Appends every report to reportList, nulls included, so list indexes match book indexes. Each
	 * non-null report then gets a page set, using the paper setting at the same index when a
	 * non-empty list is given; such a list must hold an entry for every index. pcs[i] receives the
	 * number of pages before report i, and the method returns the total. Example: reports of 3, 5
	 * and 2 pages give pcs {0, 3, 8} and a total of 10.
	 */
	private int initPageCount(int reportCount, List<Report> reportList, ResultWorkBook book, PageSetProvider[] pageSets, int[] pcs) {
		for (int i = 0; i < reportCount; i++) {
			Report innerReport = book.getReport(i);
			reportList.add(innerReport);
		}
		int pageCount = 0;
		for (int i = 0; i < book.getReportCount(); i++) {
			if (book.getReport(i) == null) {
				continue;
			}
			pageSets[i] = ((ResultReport) reportList.get(i)).generateReportPageSet((paperSettingList != null && !paperSettingList.isEmpty())  ? (PaperSettingProvider) paperSettingList.get(i) : null).traverse4Export();
			pcs[i] = pageCount;
			pageCount += pageSets[i].size();
		}
		return pageCount;
	}

	@Override
	protected void exportBook(ResultWorkBook book, POIWorkbookAction workbookWrapper, List cellList, List<String> cellFormulaList, List<Report> reportList, boolean reUse) throws Exception {
		int reportCount = book.getReportCount();
		PageSetProvider[] pageSets = new PageSetProvider[reportCount];

		int[] pcs = new int[reportCount];// 每个报表之前的总页数
		// For null reports, pcs stays 0 and pageSets stays null; the loop below skips them.
		int pageCount = initPageCount(reportCount, reportList, book, pageSets, pcs);

		for (int i = 0; i < reportCount; i++) {
			if (reportList.get(i) == null) {
				continue;
			}
			ECReport innerReport = (ECReport) reportList.get(i);
			PageSetProvider pageSet = pageSets[i];
			
			ClippedPageProvider rp = null;

			int maxX = 0;// 多少列
			int maxY = 0;// 多少行
			int columnCount = 0; 	//列数
			int rowCount = 0;		//行数
			
			// Page-grid coordinates in these lists are 1-based, so the first area always starts at
			// 1. Each later entry is the first page column or row of a new sheet.
			IntList xArea = new IntList();// 储存每个分区的第一个X坐标
			xArea.add(1);
			IntList yArea = new IntList();// 储存每个分区的第一个Y坐标
			yArea.add(1);
			
			
			ReportSettingsProvider reportSettings = ReportUtils.getReportSettings(innerReport);
			
			//根据从左至右和从上至下分别处理
			int pageOrder = reportSettings.getPageOrder();
			
			// The block starts at zero, and the chosen layout method fills in the page-grid size
			// and counts.
			PageBlock pb= new PageBlock(maxX, maxY, columnCount, rowCount);
			
			// Page order 0 walks pages down a column first; any other value walks along a row
			// first.
			if(pageOrder ==  0){
				doTopToBottom(pb, pageSet, rp, yArea, xArea);
			}else{
				doLeftToRight(pb, pageSet, rp, yArea, xArea);
			}
			
			
			innerExport(pcs, pageCount, i, pb, xArea, yArea, book, pageSet, innerReport, workbookWrapper, cellList,pageOrder, cellFormulaList);
			

			if (!reUse) {
				pageSet.release();
			}
		}
	}

	/**
	 * Each x area runs from its start up to the next area's start, and the last one ends at maxX +
	 * 1. Every x-area and y-area pair becomes one sheet, and areas after the first add "_n"
	 * suffixes to the report name. Example: xArea {1, 4} with maxX 6 gives the column spans 1–4
	 * and 4–7, and with two y areas the sheets are named R, R_2 (second y area), R_2 (second x
	 * area) and R_2_2.
	 */
	private void innerExport(int[] pcs, int pageCount, int i, PageBlock pb, IntList xArea, IntList yArea, ResultWorkBook book, PageSetProvider pageSet, ECReport innerReport,
			POIWorkbookAction workbookWrapper,  List cellList, int pageOrder, List<String> cellFormulaList) throws Exception {
		int maxX = pb.maxX;
		int maxY = pb.maxY;
		int columnCount = pb.columnCount;
		int rowCount = pb.rowCount;
		
		// Carries the pages before this report and the book's total, so page numbering continues
		// across reports.
		FT pageInfo = new FT(pcs[i], pageCount);
		int[] maxXY = { maxX, maxY };

		for (int xas = 0; xas < xArea.size(); xas++) {
			FT x_area = new FT(xArea.get(xas), xas != xArea.size() - 1 ? xArea.get(xas + 1) : maxX + 1);

			for (int yas = 0; yas < yArea.size(); yas++) {
				FT y_area = new FT(yArea.get(yas), yas != yArea.size() - 1 ? yArea.get(yas + 1) : maxY + 1);

				innerExportReport(new PageExcelExporterReport(innerReport, pageSet, x_area, y_area, pageInfo, maxXY, pageOrder), book.getReportExportAttr(), book.getReportName(i)
						+ (xas == 0 ? "" : ("_" + (xas + 1))) + (yas == 0 ? "" : ("_" + (yas + 1))), (HSSFWorkbook) workbookWrapper.getWorkbook(), cellList, cellFormulaList, i);
			}
		}
	}

	/**
	 * The first loop walks pages in order while their x coordinate keeps growing; the first page
	 * whose x+1 is not beyond maxX marks the wrap to the next page row. This leaves maxX equal to
	 * the number of page columns. Example: six pages with x coordinates 0, 1, 2, 0, 1, 2 break at
	 * page 3 with maxX 3, so maxY is 6 / 3 = 2, and the second loop visits pages 0 and 3, the
	 * first page of each row.
	 */
	private void doLeftToRight(PageBlock block, PageSetProvider pageSet, ClippedPageProvider rp, IntList yArea, IntList xArea) {
		int maxX = block.maxX;
		int maxY = block.maxY;
		int columnCount = block.columnCount;
		int rowCount = block.rowCount;

		for (int xs = 0; xs < pageSet.size(); xs++) {
			rp = ExporterUtils.support(pageSet.getPage(xs));
			if (maxX >= rp.getXY()[0] + 1) {
				// Y轴页跳转
				break;
			}
			// X轴页跳转
			maxX = rp.getXY()[0] + 1;

			columnCount += rp.getColumnCount();

			// When the running cell-column total passes the limit, a new sheet area starts at this
			// page's 1-based column, and the count restarts with this page's columns.
			if (columnCount > ExportConstants.MAX_COLS) {
				xArea.add(maxX);
				columnCount = rp.getColumnCount();
			}

		}
		maxY = pageSet.size() / maxX; // 注意有可能是正好那么多,因此还是会有一次换头操作
		// Stepping by maxX lands on the first page of each page row, so row heights are summed
		// once per row.
		for (int ys = 0; ys < pageSet.size(); ys += maxX) {
			rp = ExporterUtils.support(pageSet.getPage(ys));

			rowCount += rp.getRowCount();
			if (rowCount > ExportConstants.MAX_ROWS) {
				yArea.add(rp.getXY()[1] + 1);
				rowCount = rp.getRowCount();
			}
		}
		
		block.setMaxX(maxX);
		block.setMaxY(maxY);
		block.setColumnCount(columnCount);
		block.setRowCount(rowCount);
	}

	/**
	 * Mirrors doLeftToRight with the axes swapped. The first loop finds the number of page rows
	 * from the first column of pages, and the second loop steps by maxY to sum the cell-column
	 * widths of each page column, opening a new x area past MAX_COLS.
	 */
	private void doTopToBottom(PageBlock block, PageSetProvider pageSet, ClippedPageProvider rp, IntList yArea, IntList xArea) {
		int maxX = block.maxX;
		int maxY = block.maxY;
		int columnCount = block.columnCount;
		int rowCount = block.rowCount;

		for (int ys = 0; ys < pageSet.size(); ys++) {
			rp = ExporterUtils.support(pageSet.getPage(ys));
			if (maxY >= rp.getXY()[1] + 1) {
				// X轴页跳转
				break;
			}
			// Y轴页跳转
			maxY = rp.getXY()[1] + 1;
		
			rowCount += rp.getRowCount();
			if (rowCount > ExportConstants.MAX_ROWS) {
				yArea.add(maxY);
				rowCount = rp.getRowCount();
			}
		}
		maxX = pageSet.size() / maxY; // 注意有可能是正好那么多,因此还是会有一次换头操作
		for (int xs = 0; xs < pageSet.size(); xs += maxY) {
			rp = ExporterUtils.support(pageSet.getPage(xs));

			columnCount += rp.getColumnCount();
			if (columnCount > ExportConstants.MAX_COLS) {
				xArea.add(rp.getXY()[0] +1);
				columnCount = rp.getColumnCount();
			}
		}
		
		block.setMaxX(maxX);
		block.setMaxY(maxY);
		block.setColumnCount(columnCount);
		block.setRowCount(rowCount);
	}
	/**
	 * 保存分页计算结果：行列页数与累计的行数、列数
	 */
	private static class PageBlock{
		/**
		 * maxX and maxY hold the page-grid size. columnCount and rowCount hold cell totals for the
		 * last area only, because they restart at each split.
		 */
		protected int maxX = 0;// 多少列
		protected int maxY = 0;// 多少行
		protected int columnCount = 0; 	//列数
		protected int rowCount = 0;		//行数
		
		public PageBlock(int maxX, int maxY, int columnCount, int rowCount) {
			super();
			this.maxX = maxX;
			this.maxY = maxY;
			this.columnCount = columnCount;
			this.rowCount = rowCount;
		}
		
		public void setMaxX(int maxX) {
			this.maxX = maxX;
		}
		
		public void setMaxY(int maxY) {
			this.maxY = maxY;
		}
		
		public void setColumnCount(int columnCount) {
			this.columnCount = columnCount;
		}
		
		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}
		
		
	}
	
}
