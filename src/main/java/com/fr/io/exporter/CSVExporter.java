/*
 * Writes report cells as comma-separated text, one line per row, in the server charset. Both
 * public entry points, whole result workbooks and page sets, end in exportReport. exportReport
 * fills column gaps with empty fields and quotes values that contain a comma. Each call wraps the
 * caller's stream in a new writer and only flushes it, so successive reports or pages are appended
 * to the same stream.
 */
package com.fr.io.exporter;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.io.core.ExporterUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementGetter;
import com.fr.report.report.ECReport;
import com.fr.report.report.ResultReport;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.Format;
import java.util.Iterator;
import java.util.List;

/**
 * 导出CSV报表
 */
public class CSVExporter extends AbstractAppExporter {
	
	/**
	 *  输出CSV流
	 */
	public void exportReport(OutputStream out, ElementGetter reportCase, int start, int end) throws Exception{
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, 
				ConfigManager.getInstance().getServerCharset()));
		int columnCount = reportCase.getColumnCount();
		int mark_col = 0;
		// Rows in [start, end) are written, so start == end writes nothing.
		for(int row = start; row < end; row++) {
			StringBuffer csvRowBuf = new StringBuffer();
			Iterator it = reportCase.getRow(row);
			mark_col = 0;
			while (it.hasNext()) {
				CellElement cell = (CellElement) it.next();
				int cell_col = cell.getColumn();
				// Pads skipped columns with empty fields, and a comma precedes every field except
				// the one at column 0. For columnCount 3 and a single cell "a" at column 1, this
				// loop emits the empty field, then ",a" follows, and the tail loop adds ",",
				// giving ",a,".
				for (; mark_col < cell_col; mark_col++) {
					if (mark_col != 0) {
						csvRowBuf.append(',');
					}
					csvRowBuf.append("");
				}
				Object value = cell.getValue();
				if (value == null) {
					value = "";
				}
				Style style = cell.getStyle();
				Format format = style.getFormat();

				if (mark_col != 0) {
					csvRowBuf.append(',');
				}
				String str = Style.valueToText(value, format);
				// Values that contain an ASCII or a full-width comma are wrapped in double quotes
				// so the comma does not split the field.
				if(str.indexOf(",") != -1 || str.indexOf("，") != -1){
					str = "\"" + str + "\"";
				}
				csvRowBuf.append(str);
				// The padding above relies on the row iterator returning cells in ascending column
				// order.
				mark_col = cell_col + 1;
			}
			// Trailing empty fields make every line carry columnCount fields, even when the row
			// has no cells.
			while(mark_col < columnCount) {
				if (mark_col != 0) {
					csvRowBuf.append(',');
				}
				csvRowBuf.append("");
				mark_col++;
			}
			writer.println(csvRowBuf.toString());
		}
		
		writer.flush();
	}

	/**
	 *  导出CSV
	 */
	public void export(OutputStream out, ResultWorkBook book)
			throws Exception {
		List paperSettingList = ReportUtils.getPaperSettingListFromWorkBook(book);
		int len = book.getReportCount();
		// Paper settings are looked up by report index, so the list needs one entry per report.
		for (int i = 0; i < len; i++) {
			export(out, book.getResultReport(i),
					(PaperSettingProvider) paperSettingList.get(i));
		}
	}
	
    private void export(OutputStream out, ResultReport report, PaperSettingProvider paperSetting) throws Exception {
        if (report != null) {
            FRContext.getLogger().info("UnLayerReport start export"); //$NON-NLS-1$
            // Every non-null report is cast to ECReport and written in full, from row 0 to its row
            // count. The paper setting is not consulted.
            exportReport(out, (ECReport)report, 0, ((ECReport)report).getRowCount());
        }
    }
    
    
    public void export(OutputStream out, PageSetProvider reportPageSet) throws Exception{
        for (int i = 0; i< reportPageSet.size();i++){
        	ReportPageProvider reportPage = reportPageSet.getPage(i);
            ClippedPageProvider page = ExporterUtils.support(reportPage);
            // The first page that ExporterUtils.support rejects stops the whole loop, so no later
            // page is written.
            if (page == null){// 不支持导出的页面，结束导出
                break;
            }
            
            exportReport(out, (ElementGetter) page, 0, ((ElementGetter) page).getRowCount());
        }
		
	}
	
}
