/*
 * Handles stream-data exports that only support 2007 output. A 2003 request logs an error and
 * writes nothing to the stream, and a 2007 request is handed to StreamExcel2007Exporter.
 */
package com.fr.io.exporter;

import com.fr.general.FRLogger;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PaperSettingProvider;

import java.io.OutputStream;
import java.util.List;

/**
 * 类Excel导出器的用于流数据的导出
 * 
 */
public class StreamExcelExporter extends ExcelExporter {
	public StreamExcelExporter(List<PaperSettingProvider> paperSettingListFromWorkBook) {
		super(paperSettingListFromWorkBook);
	}

	@Override
	protected void exportFor2003(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
		FRLogger.getLogger().error("StreamExcelExporter for 2003 is not supported");
	}

	@Override
	protected AppExporter getExporterFor2007(List<PaperSettingProvider> paperSettingList) throws ClassNotFoundException {
		return new StreamExcel2007Exporter(paperSettingList);
	}
}
