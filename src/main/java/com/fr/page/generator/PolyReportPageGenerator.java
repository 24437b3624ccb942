/*
 * Splits the combined area of all blocks of a multi-block result report into a grid of paper-sized
 * rectangles and builds one page per grid cell from the blocks that overlap it.
 * dealWithPageInforByPaperSize must run first, because it fills the column and row boundary lists
 * and sets pageCount. generatePages then walks the grid in the configured page order and calls
 * createGroupPages for each cell.
 */
package com.fr.page.generator;

import com.fr.base.FRContext;
import com.fr.page.PG;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPage;
import com.fr.report.ReportHelper;
import com.fr.report.poly.AbstractResPolyReport;
import com.fr.report.poly.ClippedPolyPage;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UNITDimension;
import com.fr.stable.unit.UnitRectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * 多区域报表页面产生器.
 * <pre>
 * 先算出所有区域一起所占的大小, 然后以每页的页面纸张大小去切,
 * 得到 行分割线List Y, 列分割线List X.
 * 每一页再取出与该页相交的各个区域块.
 * </pre>
 */
public class PolyReportPageGenerator extends PG{
	private AbstractResPolyReport resultReport;
	/**
	 * Column boundaries in ascending order, starting at zero and spaced one paper width apart;
	 * page column k spans entries k and k+1.
	 */
	private List pageXLocationList = new ArrayList();
    private List pageYLocationList = new ArrayList();
    public PolyReportPageGenerator(AbstractResPolyReport report,
            PaperSettingProvider setting) {
        super(report, setting);
        this.resultReport = report;
    }

    protected void dealWithPageInforByPaperSize(UNIT paperPaintHeight,
            UNIT paperPaintWidth) {
        UNITDimension dim = ReportHelper.calculateOccupiedArea(resultReport);     
        UNIT total = dim.width;
        UNIT start = UNIT.ZERO;
        pageXLocationList.add(start);
        // Adds one boundary per paper width until the occupied width is used up, so the last
        // column may reach past the content. For example, width 250 with paper width 100 gives 0,
        // 100, 200, 300, which is three columns. A zero width leaves only the zero entry and no
        // column.
        while(total.more_than_zero()) {
        	total = total.subtract(paperPaintWidth);
        	start = start.add(paperPaintWidth);
        	pageXLocationList.add(start);
        }
        
        total = dim.height;
        start = UNIT.ZERO;
        pageYLocationList.add(start);
        while(total.more_than_zero()) {
        	total = total.subtract(paperPaintHeight);
        	start = start.add(paperPaintHeight);
        	pageYLocationList.add(start);
        }
        
        // Three column gaps and two row gaps give 6 pages; the result is zero when either
        // direction has no gap.
        pageCount = (pageXLocationList.size() - 1) * (pageYLocationList.size() - 1);
    }

    protected void generatePages() {
    	int idx = 0;
        // Order 0 fills pages down each column before moving right, and any other value fills
        // across each row first; idx numbers the pages consecutively in that order.
        switch (reportSettings.getPageOrder()) {
            case 0:
                int clen = pageXLocationList.size();
                UNIT startX, endX;
                for (int columnIdx = 1; columnIdx < clen; columnIdx++) {
            		startX = (UNIT)pageXLocationList.get(columnIdx - 1);
            		endX = (UNIT)pageXLocationList.get(columnIdx);
                    int rlen = pageYLocationList.size();
                    UNIT startY, endY;
                    for (int rowIdx = 1; rowIdx < rlen; rowIdx++) {
                    	startY = (UNIT)pageYLocationList.get(rowIdx - 1);
                		endY = (UNIT)pageYLocationList.get(rowIdx);
                    	// Each cell is exactly one paper size, for example x 100 to 200 and y 0 to
                    	// 300 with paper 100 by 300.
                    	ReportPage page = createGroupPages(new UnitRectangle(startX, startY, endX.subtract(startX), endY.subtract(startY)), columnIdx - 1, rowIdx - 1);
                    	addReportPage2List(page, idx);
                    	idx++;
                    }
                }
                break;
            default:
                int rlen = pageYLocationList.size();
                UNIT startY, endY;
                for (int rowIdx = 1; rowIdx < rlen; rowIdx++) {
            		startY = (UNIT)pageYLocationList.get(rowIdx - 1);
            		endY = (UNIT)pageYLocationList.get(rowIdx);
                	int iclen = pageXLocationList.size();
                    UNIT istartX, iendX;
                	for (int columnIdx = 1; columnIdx < iclen; columnIdx++) {
	            		istartX = (UNIT)pageXLocationList.get(columnIdx - 1);
	            		iendX = (UNIT)pageXLocationList.get(columnIdx);
                    	ReportPage page = createGroupPages(new UnitRectangle(istartX, startY, iendX.subtract(istartX), endY.subtract(startY)), columnIdx - 1, rowIdx - 1);
                    	addReportPage2List(page, idx);
                    	idx++;
                    }
                }
        }
    }

    /**
     * Builds the page for one grid cell, where x and y are its zero-based column and row. The
     * settings are cloned so that this page carries its own paper setting; if cloning fails, the
     * error is logged and null is returned.
     */
    private ReportPage createGroupPages(UnitRectangle rect, int x, int y) {
    	ReportSettings reportsettings;
    	try {
			reportsettings = (ReportSettings) reportSettings.clone();
		} catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return null;
		}
    	reportsettings.setPaperSetting(paperSetting);
    	ReportPage reportPage = new ReportPage(resultReport, pageCount, 0, 0, reportsettings);
    	int len = resultReport.getBlockCount();
    	for(int i = 0; i < len; i++) {
    		ClippedPolyPage pageBlock = resultReport.getClippedPolyBlock(i);
    		UnitRectangle currentRect = pageBlock.getBounds();
    		// Only blocks that overlap the cell contribute, and each overlap is passed with its
    		// offset from the cell's top-left corner; a cell at x 100 and an overlap starting at
    		// 130 give offsetX 30.
    		if (rect.intersects(currentRect)) {
                UnitRectangle intersect = rect.intersection(currentRect);
                UNIT offsetX = intersect.x.subtract(rect.x);
                UNIT offsetY = intersect.y.subtract(rect.y);
                reportPage.addClippedPage(pageBlock.createInnerClippedPage(resultReport, intersect, reportSettings, offsetX, offsetY, x, y));
            }
    	}
    	return reportPage;
    }
}
