/*
 * Page-mode poly report whose add method accepts page blocks only and passes them to the shared
 * addBlock.
 */
package com.fr.report.poly;

import com.fr.report.block.PagePolyBlock;

/**
 * 分页方式计算后的聚合报表.
 */
public class PagePolySheet extends AbstractResPolyReport {

	public PagePolySheet() {
	}

	/**
	 * 添加一个计算后的块
	 * @param block 块
	 */
	public void addPagePolyBlock(PagePolyBlock block) {
		super.addBlock(block);
	}
}
