/*
 * Represents a finished report whose blocks are clipped pages; it skips recalculation and has no
 * page attributes. generateReportPageSet builds its pages through objects created by name from
 * StableFactory. It first makes a page generator fed with this report and the paper settings, then
 * a page set made from that generator's pages.
 */
package com.fr.report.poly;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageGeneratorProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.stable.bridge.StableFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行结果报表。
 *
 */
public abstract class AbstractResPolyReport extends AbstractPolyReport
		implements ResultReport {

	/**
	 * 返回 剪切后的PolyBlock
	 *
	 * @param index
	 *            位置
	 */
	public ClippedPolyPage getClippedPolyBlock(int index) {
		// Returns null for an index out of range, and throws ClassCastException if the block at
		// that index is not a ClippedPolyPage.
		return (ClippedPolyPage) super.getBlock(index);
	}

	/**
	 * 空实现，不做重算。
	 *
	 * @param report
	 *            父report
	 * @param sheetParameters
	 *            传递给他的参数列表（可为空）。
	 */
	public void recalculate(Report report, Map sheetParameters) {
	}

    /**
     * 设置所在的result报表
     */
	public void setResultWorkBook(ResultWorkBook resultWorkBook) {
		// The result workbook is stored as the report's book, which getResultWorkBook casts back.
		setBook(resultWorkBook);
	}

    /**
     * @return ResultWorkBook 返回工作簿
     */
	public ResultWorkBook getResultWorkBook() {
		return (ResultWorkBook) super.getBook();
	}

    /**
     * @return 返回reportPage属性
     */
	public ReportPageAttrProvider getReportPageAttr() {
		return null;
	}


    /**
     * 生成相关页面
     */
	public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
		// Keys 0 and 1 give the declared type for each constructor argument by position, matching
		// this report and the paper settings passed next.
		HashMap pgClass = new HashMap();
		pgClass.put("0", AbstractResPolyReport.class);
		pgClass.put("1", PaperSettingProvider.class);
		PageGeneratorProvider pg = (PageGeneratorProvider) StableFactory.createNewObject("PolyReportPageGenerator",
                new Object[] {this, paperSetting}, pgClass);
		
        return (PageSetProvider) StableFactory.createNewObject("ArrayPageSet", new Object[] {pg.getReportPages(), Boolean.FALSE});
	}

}
