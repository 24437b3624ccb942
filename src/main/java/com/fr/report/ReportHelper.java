/*
 * Static size helpers for report element cases, poly reports and printed pages, all working in
 * UNIT values. Totals come from the element case's column and row lists, summed from index zero.
 * Float element placement walks those lists to find the column and row that hold the element's far
 * corner. Area and page sizes take the furthest right and bottom edges found.
 */
package com.fr.report;

import com.fr.base.DynamicUnitList;
import com.fr.base.Formula;
import com.fr.base.Margin;
import com.fr.page.ClippedPage;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.block.Block;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.poly.AbstractPolyReport;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UNITDimension;
import com.fr.stable.unit.UnitRectangle;

import java.awt.Point;
import java.util.Iterator;

/**
 * 报表块的尺寸计算: 总宽高, 悬浮元素所占的行列, 纸张可画的区域等.
 */
public class ReportHelper {

	private ReportHelper() {
	}

	/**
	 * @return 所有列(0到getColumnCount()-1)的宽度之和
	 */
	public static UNIT getTotalColumnWidth(ElementCase ec) {
		return ec.getColumnWidthList_DEC().getRangeValueFromZero(ec.getColumnCount());
	}

	/**
	 * @return 所有行(0到getRowCount()-1)的高度之和
	 */
	public static UNIT getTotalRowHeight(ElementCase ec) {
		return ec.getRowHeightList_DEC().getRangeValueFromZero(ec.getRowCount());
	}

	public static DynamicUnitList getColumnWidthList(ElementCase ec) {
		return ec.getColumnWidthList_DEC();
	}

	public static DynamicUnitList getRowHeightList(ElementCase ec) {
		return ec.getRowHeightList_DEC();
	}

	/**
	 * 按getter的列宽生成列宽列表
	 */
	public static DynamicUnitList createColumnWidthList(CellElementCaseGetter getter) {
		int count = getter.getColumnCount();
		// The size argument never drops below 1, so a getter reporting zero columns still builds a
		// list, with nothing set into it.
		DynamicUnitList list = new DynamicUnitList(UNIT.ZERO, Math.max(count, 1));
		for (int i = 0; i < count; i++) {
			list.set(i, getter.getColumnWidth(i));
		}
		return list;
	}

	/**
	 * 按getter的行高生成行高列表
	 */
	public static DynamicUnitList createRowHeightList(CellElementCaseGetter getter) {
		int count = getter.getRowCount();
		DynamicUnitList list = new DynamicUnitList(UNIT.ZERO, Math.max(count, 1));
		for (int i = 0; i < count; i++) {
			list.set(i, getter.getRowHeight(i));
		}
		return list;
	}

	/**
	 * 清除格子里公式上次计算的结果.
	 */
	public static void clearFormulaResult(ElementCase ec) {
		// Only Formula values are touched; all other cell values stay as they are.
		Iterator it = ec.cellIterator();
		while (it.hasNext()) {
			Object value = ((CellElement) it.next()).getValue();
			if (value instanceof Formula) {
				((Formula) value).setResult(null);
			}
		}
	}

	/**
	 * 悬浮元素的右下角落在哪一列哪一行.
	 *
	 * @return [0]是Point(x为列, y为行); [1]和[2]是右下角在该列(行)内的距离
	 */
	public static Object[] calculateLastColumnAndRowOfFloatElement(ElementCase ec, FloatElement fe) {
		DynamicUnitList columns = ec.getColumnWidthList_DEC();
		DynamicUnitList rows = ec.getRowHeightList_DEC();
		// The right and bottom edges are the float element's offset plus its size; for example,
		// left 30 and width 25 give 55.
		UNIT right = fe.getLeftDistance().add(fe.getWidth());
		UNIT bottom = fe.getTopDistance().add(fe.getHeight());
		int column = lastIndex(columns, right);
		int row = lastIndex(rows, bottom);
		// Subtracting the widths before the found column leaves the distance inside it: with
		// columns 40 and 40 and a right edge of 55, the result is column 1 and 15.
		UNIT columnRemain = right.subtract(columns.getRangeValueFromZero(column));
		UNIT rowRemain = bottom.subtract(rows.getRangeValueFromZero(row));
		return new Object[]{new Point(column, row), columnRemain, rowRemain};
	}

	/*
	 * 累计值达到end的那一格: 刚好落在边界上时取前一格.
	 */
	private static int lastIndex(DynamicUnitList list, UNIT end) {
		// A zero or negative edge maps to index 0 at once.
		if (!end.more_than_zero()) {
			return 0;
		}
		int index = 0;
		UNIT total = UNIT.ZERO;
		while (true) {
			FU size = list.get(index);
			total = total.add(size);
			// Stops at the first entry whose running total reaches end, and an exact hit counts:
			// with sizes 10 and 10 and end 20, the result is 1.
			if (!end.subtract(total).more_than_zero()) {
				return index;
			}
			// Ends the walk once it is past the stored entries and both the current entry and the
			// default size are zero or less, so the loop cannot run on without the total growing.
			if (!size.more_than_zero() && list.getDefaultUnit().toFU() <= 0 && index >= list.size()) {
				return index;
			}
			index++;
		}
	}

	/**
	 * 聚合报表所有块占用的区域(从原点到最右, 最下的块).
	 */
	public static UNITDimension calculateOccupiedArea(AbstractPolyReport report) {
		UNIT width = UNIT.ZERO;
		UNIT height = UNIT.ZERO;
		for (int i = 0, len = report.getBlockCount(); i < len; i++) {
			Block block = report.getBlock(i);
			UnitRectangle bounds = block.getBounds();
			// Blocks without bounds are skipped and add nothing to the area.
			if (bounds == null) {
				continue;
			}
			UNIT r = bounds.x.add(bounds.width);
			UNIT b = bounds.y.add(bounds.height);
			// Keeps the largest right and bottom edges: blocks ending at x 40 and 20 give a width
			// of 40, and no blocks give zero by zero.
			if (r.subtract(width).more_than_zero()) {
				width = r;
			}
			if (b.subtract(height).more_than_zero()) {
				height = b;
			}
		}
		return new UNITDimension(width, height);
	}

	/**
	 * 纸张上可以画报表内容的宽和高: 去掉页边距, 高度还要去掉页眉页脚.
	 *
	 * @return [0]宽, [1]高
	 */
	public static UNIT[] getPaperPaintWidthAndHeight(PaperSettingProvider paperSetting, ReportSettingsProvider reportSettings) {
		UNIT width = ReportUtils.getPaperWidth(paperSetting);
		UNIT height = ReportUtils.getPaperHeight(paperSetting);
		Margin margin = paperSetting.getMargin();
		// Example: a height of 100 with top and bottom margins of 10 and a header and footer of 5
		// each leaves 70; the width loses only the left and right margins.
		if (margin != null) {
			width = width.subtract(margin.getLeft()).subtract(margin.getRight());
			height = height.subtract(margin.getTop()).subtract(margin.getBottom());
		}
		if (reportSettings != null) {
			if (reportSettings.getHeaderHeight() != null) {
				height = height.subtract(reportSettings.getHeaderHeight());
			}
			if (reportSettings.getFooterHeight() != null) {
				height = height.subtract(reportSettings.getFooterHeight());
			}
		}
		return new UNIT[]{width, height};
	}

	/**
	 * 页面中内容(所有切出的部分)的宽和高.
	 *
	 * @return [0]宽, [1]高
	 */
	public static UNIT[] getReportPageContentSize(ReportPageProvider reportPage) {
		UNIT width = UNIT.ZERO;
		UNIT height = UNIT.ZERO;
		ClippedPageProvider[] pages = reportPage.getPages();
		// A null pages array and null entries are skipped, so a page with no pieces measures zero
		// by zero.
		for (int i = 0; pages != null && i < pages.length; i++) {
			if (pages[i] == null) {
				continue;
			}
			UNIT r = pages[i].getActualWidth();
			UNIT b = pages[i].getActualHeight();
			// Only ClippedPage pieces add their offset, so a piece at offset 50 with width 30
			// reaches 80; other providers count from 0.
			if (pages[i] instanceof ClippedPage) {
				r = r.add(((ClippedPage) pages[i]).getOffsetX());
				b = b.add(((ClippedPage) pages[i]).getOffsetY());
			}
			if (r.subtract(width).more_than_zero()) {
				width = r;
			}
			if (b.subtract(height).more_than_zero()) {
				height = b;
			}
		}
		return new UNIT[]{width, height};
	}
}
