/*
 * Renders the pages of a report into a single raster image and writes it with ImageIO in the
 * chosen format. The workbook overload builds and releases a page set around the page-set
 * overload. That overload first sizes the image, then paints each page in turn below the previous
 * one. While it runs, the session status is switched to image export, and the earlier status is
 * put back once the image is written.
 */
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PagePainterProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.performance.PerformanceManager;
import com.fr.performance.status.ReportStatus;
import com.fr.report.core.ReportUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.bridge.StableFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageExporter extends AbstractAppExporter {
	private String suffix = "jpg";
	/**
	 * Dots per inch used to turn paper sizes into pixels.
	 */
	private int resolution = 96;
	
	public ImageExporter() {}
	
	public ImageExporter(String suffix) {
		this();
		setSuffix(suffix);
	}
	
	public ImageExporter(String suffix, int resolution) {
		this();
		// The resolution is set before the suffix, and the suffix keeps the same setter path as
		// the one-argument constructor.
		this.resolution = resolution;
		setSuffix(suffix);
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	public String getSuffix() {
		return suffix;
	}
	
	public void export(OutputStream out, ResultWorkBook workbook) throws Exception {
			PageSetProvider pageSet = workbook.generateReportPageSet(
					ReportUtils.getPaperSettingListFromWorkBook(workbook)).traverse4Export();    
			export(out,pageSet);
			// Released after export so the page set's resources are freed once the image is
			// written.
			pageSet.release();
	}

	public void export(OutputStream out, PageSetProvider reportPageSet) throws Exception {
		ReportStatus oldStatus = PerformanceManager.getRuntimeMonitor().getCurrentSessionStatus();
		PerformanceManager.getRuntimeMonitor().setCurrentSessionStatus(ReportStatus.EXPORT_IMAGE);
		int imageWidth = 0;
		float imageHeight = 0;
		List pages = new ArrayList();
		// 目前，暂时将所有的paper放到一张图片中
		for (int i = 0; i < reportPageSet.size(); i++) {
			ReportPageProvider reportPage = reportPageSet.getPage(i);
			// A null page ends the scan, so only pages before it are sized and painted.
			if (reportPage == null){
				break;
            }			
			// The image is as wide as the widest page and as tall as all pages stacked. For
			// example, pages of 800x1100 and 600x1100 pixels give an 800x2200 image. Heights are
			// summed as floats and truncated once, so fractional pixels do not add up to drift.
			imageWidth = Math.max(imageWidth, reportPage.getPaperWidth().toPixI(resolution));
			imageHeight += reportPage.getPaperHeight().toPixF(resolution);
			pages.add(reportPage);
		}
		BufferedImage image = CoreGraphHelper.createBufferedImage(imageWidth, (int)imageHeight,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		//estimate and check performance.
		long memory = PerformanceManager.getMemoryEstimation().estimateImageMemory(image);
        PerformanceManager.getRuntimeMonitor().addMemoryAndCheck(memory);
		
		// 将每张paper画到image中
		float currentTop = 0;
		for (int i = 0, len = pages.size(); i < len; i++) {
			ReportPageProvider reportPage = (ReportPageProvider) pages.get(i);
			// 将笔触移动到合适的位置
			g.translate(0, (int)currentTop);
			HashMap pagePainterClass = new HashMap();
			pagePainterClass.put("0", ReportPageProvider.class);
			pagePainterClass.put("1", Graphics2D.class);
			// Each page gets its own painter created by StableFactory, receiving the page, the
			// shared graphics, the resolution and false.
			PagePainterProvider bp = (PagePainterProvider) StableFactory.createNewObject("PagePainter",
					new Object[] { reportPage, g, Integer.valueOf(String.valueOf(resolution)), Boolean.valueOf(false) },
					pagePainterClass);
			bp.convert();
			int reportWidth = reportPage.getPaperWidth().toPixI(resolution);
			// 页面比图片窄时，将右面空出来的地方填充白色
			if (reportWidth < imageWidth) {
				int reportHeight = reportPage.getPaperHeight().toPixI(resolution);
				Color oldColor = g.getColor();
				g.setColor(Color.WHITE);
				g.fillRect(reportPage.getPaperWidth().toPixI(resolution), 0, imageWidth - reportWidth,
						reportHeight);
				g.setColor(oldColor);
			}
			// Undoes the shift so the next translate starts from the image origin.
			g.translate(0, (int)-currentTop);
			currentTop += reportPage.getPaperHeight().toPixF(resolution);
		}
		// A null suffix falls back to "jpg".
		ImageIO.write(image,
        		this.suffix == null ? "jpg" : this.suffix, //$NON-NLS-1$	
                out);
		PerformanceManager.getRuntimeMonitor().setCurrentSessionStatus(oldStatus);
	}
}
