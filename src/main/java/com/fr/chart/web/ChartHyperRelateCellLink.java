/*
 * Chart-linkage hyperlink whose target chart sits in a cell: isRealtedCell returns true, so the
 * parent emits "Cells" in its JavaScript and isCell true in its JSON.
 */
package com.fr.chart.web;

/**
 *  这里是在单元格中进行图表联动。
 * 
 * 
 */
public class ChartHyperRelateCellLink extends ChartHyperRelateLink {
	private static final long serialVersionUID = 8351157822563086520L;

	public ChartHyperRelateCellLink (){
		
	}
	
	/**
	 * Sets the name of the chart to link to.
	 */
	public ChartHyperRelateCellLink(String relateCCName){
		this.setRelateCCName(relateCCName);
	}
	

	/**
	 *是否是单元格中的图表联动
	 * 
	 * @return true表示单元格中，false表示浮动元素中
	 */
	public boolean isRealtedCell(){
		return true;
	}
	
}
