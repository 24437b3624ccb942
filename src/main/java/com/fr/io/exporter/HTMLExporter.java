/*
 * HTML exporter whose workbook and repository overloads both throw UnsupportedOperationException,
 * as does the inherited page-set overload.
 */
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.web.core.ReportRepositoryDeal;

import java.io.OutputStream;

/**
 * 导出HTML，暂未支持
 */
public class HTMLExporter extends AbstractAppExporter {
	public void export(OutputStream out, ResultWorkBook workbook) throws Exception {
		throw new UnsupportedOperationException("Not support yet!");
	}
	
	public void export(OutputStream out, ReportRepositoryDeal repo) throws Exception {
		throw new UnsupportedOperationException("Not support yet!");
	}
}
