/*
 * Renders workbook pages into a Flash movie through FreeHEP's SWFGraphics2D. Pages are drawn as
 * vectors, or, when isPrintAsImage is set, rasterised at 144 DPI into one image that is then
 * placed in the movie. export sizes the canvas from the pages and collects them. exportSwf then
 * sets the white background, point scaling, printer offset and optional rotation before drawPage
 * paints the pages stacked top to bottom. FRCoreContext.TMAP is set to TRUE during the export and
 * cleared at the end of exportSwf.
 */
package com.fr.io.exporter;

import com.fr.base.FRCoreContext;
import com.fr.base.background.ColorBackground;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PagePainterProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSetting;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.core.ReportUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.unit.INCH;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.print.PrintService;
import javax.print.attribute.standard.MediaPrintableArea;

import org.freehep.graphicsio.swf.SWFGraphics2D;

public class SWFExporter extends   AbstractAppExporter {
    //Setting Flash 导出的分辨率
	private static final int DEFAULT_IMAGE_EXPORT_RESOLUTION = 144;
	private boolean isPrintAsImage;//是否导出为图片后在flash中显示

	public SWFExporter(){
	    this(false);
    }

	public SWFExporter(boolean isPrintAsImage){
	   this.isPrintAsImage = isPrintAsImage;
    }

	public void export(OutputStream out, ResultWorkBook book) throws Exception {

		PageSetProvider pageSet = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book)).traverse4Export();
		export(out, pageSet);
		pageSet.release();
	}

	public void export(OutputStream out, PageSetProvider pageSet) throws Exception {

		// A null stream or page set produces no output and no error.
		if (out == null || pageSet == null) {
			return;
		}

		int swfWidth = 0;
		float swfHeight = 0;
		// Image mode renders at 144 DPI for a sharper raster; vector mode uses 96.
		int resolution = isPrintAsImage ? DEFAULT_IMAGE_EXPORT_RESOLUTION : 96;
		List pages = new ArrayList();
		FRCoreContext.TMAP.set(Boolean.TRUE);
		boolean isLandscape = false;
		for (int i = 0; i < pageSet.size(); i++) {

			ReportPageProvider reportPage = pageSet.getPage(i);

			if (reportPage == null) {
				break;
			}
			
			// The canvas is as wide as the widest page and as tall as all pages together. Example:
			// pages 794 and 1123 wide, each 1123 tall, give 1123 by 2246.
			swfWidth = Math.max(swfWidth, reportPage.getPaperWidth().toPixI(resolution));
			swfHeight = swfHeight + reportPage.getPaperHeight().toPixF(resolution);
			PaperSettingProvider paperSeting = reportPage.getPaperSetting();
			// The flag is overwritten on every page, so the last page read decides the
			// orientation.
			isLandscape = paperSeting != null && paperSeting.getOrientation() == PaperSetting.LANDSCAPE;
			pages.add(reportPage);
		}

		exportSwf(resolution, out, swfWidth, swfHeight, isLandscape, pages);
	}

	private void exportSwf(int resolution, OutputStream out, int swfWidth, float swfHeight, boolean isLandscape, List pages) {
		// Converts pixels at the chosen resolution to points. Example: 96 DPI gives 0.75, and 144
		// gives 0.5.
		double scale = 72.0 / resolution;
		SWFGraphics2D swfGraphics2D = new SWFGraphics2D(out, new Dimension(swfWidth, (int) swfHeight));
		swfGraphics2D.startExport();
		// The background is painted before scaling, so it covers the full pixel-sized canvas.
		ColorBackground.getInstance(Color.white).paint(swfGraphics2D, new Rectangle2D.Double(0, 0, swfWidth, swfHeight));
		swfGraphics2D.scale(scale, scale);
		fixPrintArea(swfGraphics2D);

		if (isLandscape) {
			swfGraphics2D.rotate(Math.toRadians(90));
			// The 90-degree turn swings content out of view, and shifting by the total height
			// brings it back onto the canvas.
			swfGraphics2D.translate(0, -swfHeight);
		}
		
		if(isPrintAsImage){
            // The whole stack of pages is rasterised into one image of canvas size, then drawn at
            // the canvas origin.
            BufferedImage image = CoreGraphHelper.createBufferedImage(swfWidth, (int)swfHeight, BufferedImage.TYPE_INT_RGB);

            Graphics2D g = image.createGraphics();
            drawPage(g, scale, resolution, pages);
			swfGraphics2D.drawImage(image, 0, 0, swfWidth, (int)swfHeight, null);
		}else{
			drawPage(swfGraphics2D, scale, resolution, pages);
		}

		// Clears the flag set in export before the movie is finished.
		FRCoreContext.TMAP.set(null);
		swfGraphics2D.endExport();
	}

	/*
	 * 对打印区域做校正 避免多余的边框
	 * 
	 * 默认的PrinterJob的PrintService
	 */
	private void fixPrintArea(SWFGraphics2D swfGraphics2D) {
		// Shifts drawing by the default printer's printable-area origin, converted to 96-DPI
		// pixels. Example: a 0.25-inch margin moves content 24 pixels up and left. With no
		// printer, no area or any exception, the graphics stay unmoved.
		try {
			PrinterJob job = PrinterJob.getPrinterJob();
			PrintService printerService = job.getPrintService();// 获取到默认打印机
			if (printerService != null) {
				MediaPrintableArea area = (MediaPrintableArea) printerService.getDefaultAttributeValue(MediaPrintableArea.class);
				if (area != null) {

					int offset_x = new INCH(area.getX(MediaPrintableArea.INCH)).toPixI(96);
					int offset_y = new INCH(area.getY(MediaPrintableArea.INCH)).toPixI(96);

					swfGraphics2D.translate(-offset_x, -offset_y);
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Each page is painted with its origin at currentTop, then the translate is undone, so the
	 * next page starts from the same base transform. currentTop accumulates float heights, and the
	 * fraction is dropped only in each translate.
	 */
	private void drawPage(Graphics2D g, double scale, int resolution, List pages) {
		float currentTop = 0;
		int len = pages.size();
		for (int i = 0; i < len; i++) {
			ReportPageProvider reportPage = (ReportPageProvider) pages.get(i);
			g.translate(0, (int) currentTop);
			HashMap pagePainterClass = new HashMap();
			pagePainterClass.put("0",ReportPageProvider.class);
			pagePainterClass.put("1",Graphics2D.class);
			PagePainterProvider pagePainter = (PagePainterProvider) StableFactory.createNewObject("PagePainter",
					new Object[]{reportPage, g, Integer.valueOf(String.valueOf(resolution)), Boolean.valueOf(false)},pagePainterClass);
			pagePainter.convert();
			g.translate(0, (int) -currentTop);
			currentTop += reportPage.getPaperHeight().toPixF(resolution);
		}
	}
}
