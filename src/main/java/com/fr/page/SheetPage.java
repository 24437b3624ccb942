/*
 * Builds the single page of a form-mode result report. The whole report is page 1 of 1 at position
 * (0,0), with one clipped page per element case that covers all its rows and columns. The paper
 * size is computed from the content so nothing is split across pages. It uses the widest and
 * tallest extent over all element cases, including floating elements, plus the margins, and for
 * the height also the header and footer heights. The size is set on the paper setting taken from
 * the report's settings, and that object is handed to each clipped page.
 */
package com.fr.page;

import com.fr.base.DynamicUnitList;
import com.fr.base.PaperSize;
import com.fr.report.ReportHelper;
import com.fr.report.cell.FloatElement;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.stable.FT;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.MM;
import com.fr.stable.unit.UNIT;

import java.util.Iterator;

/**
 * 表示表单模式下的页面，一个结果报表对应一页
 */

public class SheetPage extends ReportPage implements ReportPageProvider {

	/**
	 * 构造函数
	 * @param report 一个结果报表
	 */
	public SheetPage(ResultReport report) {
		// Total pages is 1 and the position is (0,0); the clipped pages are added right after, and
		// the current page number is left at 0.
		super(report, 1, 0, 0);
		initClippedPages();
	}

	/**
	 * 为每个元素块生成一个裁剪页
	 */
	private void initClippedPages() {
		//初始化sheet
		Iterator it = source_report.iteratorOfElementCase();
		while (it.hasNext()) {
			ResultElementCase resEC = (ResultElementCase) it.next();
			UNIT offsetX = UNIT.ZERO;
			UNIT offsetY = UNIT.ZERO;
			// Each element case gets one row range and one column range from 0 to its count, with
			// zero offsets; the paper setting is recomputed for every element case.
			ClippedECPage clipped = new FormClippedReportPage(source_report, resEC, 1,
			        calculatePaperSettingInOnlyOnePage(), new FT[]{new FT(0, resEC.getRowCount())},
			        new FT[]{new FT(0, resEC.getColumnCount())},
			        offsetX, offsetY, 0, 0);
			this.addClippedPage(clipped);
		}
	}

	/**
	 * 算出sheet使用的纸张
	 * @return 纸张
	 */
	private PaperSettingProvider calculatePaperSettingInOnlyOnePage() {

		PaperSize paperSize = new PaperSize(MM.ZERO, MM.ZERO);

		// 内容的宽高
		int contentWidth = 0;
		int contentHeight = 0;

		Iterator it = source_report.iteratorOfElementCase();
		while (it.hasNext()) {
			ResultElementCase resEC = (ResultElementCase) it.next();

			DynamicUnitList columnWidthList = ReportHelper.getColumnWidthList(resEC);
			DynamicUnitList rowHeightList = ReportHelper.getRowHeightList(resEC);
			// Summed column widths and row heights in pixels at 96 per inch, each kept at least 1
			// pixel, so an empty element case still has a nonzero size.
			int resContentWidth = Math.max(columnWidthList.getRangeValueFromZero(resEC.getColumnCount()).toPixI(96), 1);
			int resContentHeight = Math.max(rowHeightList.getRangeValueFromZero(resEC.getRowCount()).toPixI(96), 1);

			// 找出所有的浮动元素,在这里,水平,垂直方向没有分页,所以,计算下浮动元素中最外面的一个元素,即可得知页面的高度
			Iterator flotIt = resEC.floatIterator();
			while (flotIt.hasNext()) {
				FloatElement flotEl = (FloatElement) flotIt.next();

				// Float bounds are truncated to int and then widened by 1 pixel. For example, left
				// 10.6 and width 20.4 give 10 + 21 = 31 as the right edge.
				int left = (int) flotEl.getLeftDistance().toPixF(96);
				int top = (int) flotEl.getTopDistance().toPixF(96);
				int width = (int) flotEl.getWidth().toPixF(96) + 1;
				int height = (int) flotEl.getHeight().toPixF(96) + 1;

				resContentWidth = Math.max(resContentWidth, (left + width));
				resContentHeight = Math.max(resContentHeight, (top + height));
			}

			UNIT offsetX = UNIT.ZERO;
			UNIT offsetY = UNIT.ZERO;
			resContentWidth += offsetX.toPixI(96);
			resContentHeight += offsetY.toPixI(96);

			contentWidth = Math.max(contentWidth, resContentWidth);
			contentHeight = Math.max(contentHeight, resContentHeight);
		}

		PaperSettingProvider paperSetting = source_report.getReportSettings().getPaperSetting();

		// The paper width is the content width plus the left and right margins. The height also
		// adds the header and footer heights, so the body is not squeezed by them.
		paperSize.setWidth(FU.valueOfPix(contentWidth, 96).add(paperSetting.getMargin().getLeft()).add(paperSetting.getMargin().getRight()));
		//高度包含页眉页脚高度.
		paperSize.setHeight(FU.valueOfPix(contentHeight, 96).add(paperSetting.getMargin().getTop()).add(paperSetting.getMargin().getBottom()).add(source_report.getReportSettings().getHeaderHeight()).add(source_report.getReportSettings().getFooterHeight()));
		paperSetting.setPaperSize(paperSize);

		return paperSetting;
	}
}
