package com.fr.report.block;

import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.output.html.chwriter.CellHtmlWriter;

/**
 * 数据分析方式计算后的块, 直接输出成html.
 */
public interface AnalyPolyBlock extends ResultBlock {

	/**
	 * 把块写到html容器里
	 * @param marbox 容器
	 * @param writer html输出
	 * @param cellWriter 格子输出
	 * @param startTd 开始的格子
	 * @param repo 请求
	 */
	public void writeHtml(Tag marbox, HTMLWriter writer, CellHtmlWriter cellWriter, int startTd, Repository repo);
}
