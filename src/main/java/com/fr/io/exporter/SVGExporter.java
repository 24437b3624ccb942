/*
 * Draws all pages of a workbook into a single SVG document with Batik, stacking the pages
 * vertically. The workbook overload builds the page set from the workbook's own paper settings,
 * exports it and then releases it. Each page gets a sub-graphics at the running vertical offset,
 * sized to its paper at 96 DPI, and a PagePainter obtained from StableFactory paints into it. The
 * finished document is streamed as UTF-8.
 */
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PagePainterProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.core.ReportUtils;
import com.fr.stable.bridge.StableFactory;

import java.awt.Graphics2D;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public class SVGExporter extends AbstractAppExporter {
	public void export(OutputStream out, ResultWorkBook book) throws Exception {
		PageSetProvider pageSet = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book)).traverse4Export();
		export(out, pageSet);
		pageSet.release();
	}

	@Override
	public void export(OutputStream out, PageSetProvider pageSet) throws Exception {
		// Get a DOMImplementation.
		DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document.
		Document document = domImpl.createDocument(null, "svg", null);

		// Create an instance of the SVG Generator.
		SVGGraphics2D svgGenerator = new SVGGraphics2D(document);

		// tmpY is the top of the next page. Example: two 1123-pixel-tall pages are drawn at y 0
		// and y 1123.
		int tmpY = 0;
		for (int i = 0; i < pageSet.size(); i++) {
			ReportPageProvider reportPage = pageSet.getPage(i);

			// The first null page ends the loop, so no later pages are drawn.
			if (reportPage == null) {
				break;
			}

			int width = reportPage.getPaperWidth().toPixI(96);
			int height = reportPage.getPaperHeight().toPixI(96);
			Graphics2D g2d = (Graphics2D) svgGenerator.create(0, tmpY, width, height);
			HashMap pagePainterClass = new HashMap();
			pagePainterClass.put("0",ReportPageProvider.class);
			pagePainterClass.put("1",Graphics2D.class);
			PagePainterProvider pagePainter = (PagePainterProvider) StableFactory.createNewObject("PagePainter",
					new Object[]{reportPage, g2d, Integer.valueOf(String.valueOf(96)), Boolean.valueOf(false)},pagePainterClass);
			pagePainter.convert();

			tmpY += height;
			g2d.dispose();
		}

		// Finally, stream out SVG to the given output stream.
		Writer writer = new OutputStreamWriter(out, "UTF-8");
		// The true argument makes Batik write styling as CSS style attributes.
		svgGenerator.stream(writer, true);
		out.flush();
	}
}
