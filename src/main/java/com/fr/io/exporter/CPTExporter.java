/*
 * Writes a result workbook as XML onto the given stream through XMLPrintWriter, then flushes it
 * without closing it.
 */
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.stable.xml.XMLPrintWriter;

import java.io.OutputStream;

public class CPTExporter extends AbstractAppExporter {
	public void export(OutputStream out, ResultWorkBook workbook) throws Exception {
		XMLPrintWriter printer = XMLPrintWriter.create(out);
		workbook.writeXML(printer);
		printer.flush();
	}
}
