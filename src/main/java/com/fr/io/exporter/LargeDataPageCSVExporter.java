/*
 * Writes reports as CSV split into files of at most MAXNUM rows each, named Part_<index>.csv, in a
 * fresh temporary directory. It then zips that directory into the caller's stream with GBK entry
 * names and deletes the directory. Layer reports are cut into pages first, and other reports are
 * written whole. Each page or report passes through the counting exportReport, which continues
 * filling the current file and opens new ones as needed. count, index, fops and isLastPage carry
 * this state between calls, so one instance serves a single export at a time.
 */
package com.fr.io.exporter;

import com.fr.base.FRContext;
import com.fr.base.Utils;
import com.fr.file.CacheManager;
import com.fr.io.core.ExporterUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.cal.layer.LayerPageReport;
import com.fr.report.core.cal.layer.LayerReport;
import com.fr.report.elementcase.ElementGetter;
import com.fr.report.report.ECReport;
import com.fr.report.report.ResultReport;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.tools.zip.ZipOutputStream;

public class LargeDataPageCSVExporter extends CSVExporter {
	// 临时目录名随机数范围，以及单个CSV文件的最大行数
	private static final int RANDOMNUM = 1000;
	/**
	 * One million rows per CSV file.
	 */
	private static final int MAXNUM = 1000 * 1000;
	/**
	 * Rows already written to the file that fops currently points at.
	 */
	private int count = 0; // 统计导出行数
	private int index = 0; // CSV的文件ID
	private String reportName;
	/**
	 * The CSV file currently being filled, which is replaced each time the row limit is reached.
	 */
	private FileOutputStream fops;
	/**
	 * Set to true here and never cleared in this class. While it is true, a file that is exactly
	 * full is not closed and replaced.
	 */
	private boolean isLastPage = false;

	public LargeDataPageCSVExporter() {
		super();
	}

	public void export(OutputStream out, ResultWorkBook book) throws Exception {
		List paperSettingList = ReportUtils.getPaperSettingListFromWorkBook(book);
		File baseDirectory = new File(CacheManager.getInstance().getCacheDirectory(), "excel-temp");//$NON-NLS-1$
		// Names look like TEMP_<millis>_<0..999>. If the name is taken, a counter is appended and
		// new names are tried until one is free.
		File tempDirectory = new File(baseDirectory, "TEMP_" + System.currentTimeMillis() + "_" + (int) (Math.random() * RANDOMNUM));
		int i = 0;
		while (tempDirectory.exists()) {
			tempDirectory = new File(baseDirectory, "TEMP_" + System.currentTimeMillis() + "_" + (int) (Math.random() * RANDOMNUM) + i);
			i++;
		}
		StableUtils.mkdirs(tempDirectory);
		tempDirectory.deleteOnExit();
		ZipOutputStream zipops = new ZipOutputStream(out);// 压缩
		zipops.setEncoding("GBK");//$NON-NLS-1$
		reportName = "Part";
		// The first file, Part_0.csv, is opened before any report is written.
		fops = new FileOutputStream(tempDirectory.getAbsolutePath() + File.separator + reportName + "_" + index + ".csv");		
		int len = book.getReportCount();
		for (int i1 = 0; i1 < len; i1++) {
			export(book.getResultReport(i1), (PaperSettingProvider) paperSettingList.get(i1), tempDirectory);
		}
		// The current file must be closed before zipping so its contents are complete on disk.
		fops.close();
		FRContext.getLogger().info("start compress files");
		Utils.zip(zipops, tempDirectory, null);
		zipops.closeEntry();
		zipops.close();
		FRContext.getLogger().info("complete compress files");
		StableUtils.deleteFile(tempDirectory);
	}

	private void export(ResultReport report, PaperSettingProvider paperSetting, File tempDirectory) throws Exception {
		if ((report instanceof LayerReport) || (report instanceof LayerPageReport)) {
			FRContext.getLogger().info("LayerReport start export"); //$NON-NLS-1$
			PageSetProvider pageSet = report.generateReportPageSet(paperSetting).traverse4Export();
			export(pageSet, tempDirectory);
			pageSet.release();
		} else if (report != null) {
			// A non-layer report is written as one block and treated as the last page.
			isLastPage = true;
            FRContext.getLogger().info("UnLayerReport start export"); //$NON-NLS-1$
            exportReport((ECReport)report, tempDirectory);
        }
	}

	private void export(PageSetProvider pageSet, File tempDirectory) throws Exception {
		for (int i = 0; i < pageSet.size(); i++) {
			ReportPageProvider reportPage = pageSet.getPage(i);
			ClippedPageProvider page = ExporterUtils.support(reportPage);
			if (page == null) {// 不支持导出的页面，结束导出
				break;
			}
			// Marks the final page so that a file ending exactly full is not followed by an empty
			// new file.
			if (i == pageSet.size() - 1) {
				isLastPage = true;
			}
			exportReport((ElementGetter) page, tempDirectory);
		}
	}

	private void exportReport(ElementGetter reportCase, File tempDirectory) throws Exception {
		int start = 0;
		int end = reportCase.getRowCount();
		// Worked case: 900,000 rows already in the file and a page of 2,500,000 rows. count
		// becomes 3,400,000. Rows 0 to 100,000 fill the current file. time = (2,500,000 - 100,000
		// - 1) / 1,000,000 + 1 = 3. The pieces are rows 100,000-1,100,000, 1,100,000-2,100,000 and
		// 2,100,000-2,500,000. The last piece leaves count at 400,000.
		count += reportCase.getRowCount();
		if (count > MAXNUM) {// 判断当前文件到达MAXNUM
			end = MAXNUM - (count - reportCase.getRowCount());
			exportReport(fops, reportCase, start, end);
			// The -1 prevents an exact multiple of MAXNUM from opening an extra empty file. With
			// 1,000,000 rows left, time is 1, not 2.
			int time = (reportCase.getRowCount() - (MAXNUM - (count - reportCase.getRowCount())) - 1) / MAXNUM + 1;
			for (int i = 0; i < time; i++) {
				index++;
				start = MAXNUM - (count - reportCase.getRowCount()) + i * MAXNUM;
				end = (i == (time - 1)) ? reportCase.getRowCount()
						: MAXNUM - (count - reportCase.getRowCount()) + (i + 1) * MAXNUM;
				fops.close();
				fops = new FileOutputStream(
						tempDirectory.getAbsolutePath() + File.separator + reportName + "_" + index + ".csv");
				exportReport(fops, reportCase, start, end);
			}
			// The new current file holds only the final piece.
			count = end - start;
		} else {
			exportReport(fops, reportCase, start, end);
		}
		// When the file reaches exactly MAXNUM rows and more pages follow, the counter is reset
		// and the next numbered file is opened.
		if ((count == MAXNUM) && !isLastPage) {// 当前文件已满
			count = 0;
			index++;
			fops.close();
			fops = new FileOutputStream(
					tempDirectory.getAbsolutePath() + File.separator + reportName + "_" + index + ".csv");
		}

	}
}
