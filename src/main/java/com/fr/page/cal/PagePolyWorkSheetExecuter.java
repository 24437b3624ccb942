/*
 * Produces the paged result for a sheet made of blocks. result() builds a PagePolySheet on its
 * first call, copying the template's report attributes, adding every computed block from reslist,
 * then relaying them out against the template. Later calls return that same cached sheet, and
 * getExeType tags the executer with the "page" actor.
 */
package com.fr.page.cal;

import com.fr.report.block.PagePolyBlock;
import com.fr.report.core.cal.block.PolyWorkSheetExecuter;
import com.fr.report.poly.PagePolySheet;
import com.fr.report.poly.PolyCoreUtils;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.report.ResultReport;
import com.fr.stable.Actor;
import com.fr.stable.ActorFactory;

import java.util.Map;

/**
 * 分页的多sheet报表的sheetExcute
 *
 */
public class PagePolyWorkSheetExecuter extends PolyWorkSheetExecuter{
	/**
	 * Cached result; stays null until the first result() call, so blocks are added and relaid out
	 * only once.
	 */
	private PagePolySheet sheet = null;

	public PagePolyWorkSheetExecuter(PolyWorkSheet tplReport, Map parameterMap) {
		super(tplReport, parameterMap);
	}

	public ResultReport result(){
		if(sheet == null){
			sheet = new PagePolySheet();

			tplReport.copyReportAttr(sheet);

			int len = reslist.size();
			for(int i=0;i<len;i++){
				// Every entry of reslist must be a PagePolyBlock, otherwise this cast throws
				// ClassCastException.
				sheet.addPagePolyBlock((PagePolyBlock)reslist.get(i));
			}

			// 按模板重新布局各块
			PolyCoreUtils.relayout(sheet, tplReport);
		}

		return sheet;
	}

	public Actor getExeType() {
		return ActorFactory.getActor("page");
	}
}
