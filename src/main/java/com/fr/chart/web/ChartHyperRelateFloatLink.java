/*
 * Chart-linkage hyperlink whose target chart sits in a floating element: isRealtedCell returns
 * false, so the parent emits "Float" in its JavaScript and isCell false in its JSON.
 */
package com.fr.chart.web;

/**
 *  这里是在浮动元素中进行图表联动。
 * 
 * 
 */
public class ChartHyperRelateFloatLink extends ChartHyperRelateLink{

	
	private static final long serialVersionUID = -2281636652795980289L;

	public ChartHyperRelateFloatLink (){
		
	}
	
	/**
	 * Sets the name of the chart to link to.
	 */
	public ChartHyperRelateFloatLink(String relateCCName){
		this.setRelateCCName(relateCCName);
	}
	

	/**
	 *是否是浮动元素中的图表联动
	 *
	 * @return 是否是浮动元素中的图表联动
	 */
	public boolean isRealtedCell(){
		return false;
	}


}
