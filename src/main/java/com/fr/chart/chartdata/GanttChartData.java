package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.GanttData;
import com.fr.base.present.Present;
import com.fr.script.Calculator;

/**
 * This class provides all the statistics data of Gantt Chart.
 */
public class GanttChartData extends TopChartData implements GanttData {

	private Object[] stepName;
	private Object[][] planStart;
	private Object[][] planEnd;
	private Object[][] realStart;
	private Object[][] realEnd;
	private Object[][] progress;
	private Object[] itemID;
	
	/**
	 * Constructor
	 * 
	 */
	public GanttChartData() {
		super();
	}

	/**
	 * 用各组甘特图数据构造GanttChartData
	 * 
	 * @param stepName 步骤名
	 * @param planStart 计划开始
	 * @param planEnd 计划结束
	 * @param realStart 实际开始
	 * @param realEnd 实际结束
	 * @param progress 进度
	 * @param itemID 项目id
	 */
	public GanttChartData(Object[] stepName, Object[][] planStart, Object[][] planEnd,
			Object[][] realStart, Object[][] realEnd, Object[][] progress,
			Object[] itemID) {
		super();
		initsData(stepName, planStart, planEnd, realStart, realEnd, progress, itemID);
	}
	public void initsData(Object[] stepName, Object[][] planStart, Object[][] planEnd,
			Object[][] realStart, Object[][] realEnd, Object[][] progress,
			Object[] itemID){
		// The arrays are kept by reference, not copied, so later changes by the caller show
		// through in this data.
		this.stepName = stepName;
		this.planStart = planStart;
		this.planEnd = planEnd;
		this.realStart = realStart;
		this.realEnd = realEnd;
		this.progress = progress;
		this.itemID = itemID;
	}
	
	/**
	 * 获取名字
	 * 
	 * return 名字
	 */
	public Object getIDName(int idIndex) {
		// With no itemID or an index past its end, the result is null rather than an exception.
		return (itemID != null) && (idIndex < itemID.length) ? itemID[idIndex] : null;
	}

	/**
	 * 获取id的数量
	 * 
	 * return id的数量
	 */
	public int getIDCount() {
		// Never less than 1. Without item IDs the data still counts as one item, matching the
		// single value row built when no item column is found.
		return (itemID != null) ? Math.max(itemID.length, 1) : 1;
	}

	/**
	 * 获取planstart的数量
	 * 
	 * return planStart的数量
	 */
	public int getPlanStartCount() {
		return planStart != null ? planStart.length : 0;
	}
	
	/**
	 * 获取planEnd的数量
	 * 
	 * return planEnd的数量
	 */
	public int getPlanEndCount() {
		return planEnd != null ? planEnd.length : 0;
	}
	
	/**
	 * 获取结束计划值
	 * 
	 * @param idIndex id的索引
	 * @param categoryIndex Category的索引
	 * @return categoryIndex处的value值
	 */
	public Number getPlanEnd(int idIndex, int categoryIndex) {
		return getDataValue(idIndex, categoryIndex, planEnd);
	}
	
	/**
	 * 获取开始计划值
	 * 
	 * @param idIndex id的索引
	 * @param categoryIndex Category的索引
	 * @return categoryIndex处的value值
	 */
	public Number getPlanStart(int idIndex, int categoryIndex) {
		return getDataValue(idIndex, categoryIndex, planStart);
	}

	/**
	 * 获取进度的值
	 * 
	 * @param idIndex id的索引
	 * @param categoryIndex Category的索引
	 * @return categoryIndex处的value值
	 */
	public Number getProgress(int idIndex, int categoryIndex) {
		return getDataValue(idIndex, categoryIndex, progress);
	}

	/**
	 * 获取结束实际值
	 * 
	 * @param idIndex id的索引
	 * @param categoryIndex Category的索引
	 * @return categoryIndex处的value值
	 */
	public Number getRealEnd(int idIndex, int categoryIndex) {
		return getDataValue(idIndex, categoryIndex, realEnd);
	}

	/**
	 * 获取开始的实际值
	 * 
	 * @param idIndex id的索引
	 * @param categoryIndex Category的索引
	 * @return categoryIndex处的value值
	 */
	public Number getRealStart(int idIndex, int categoryIndex) {
		return getDataValue(idIndex, categoryIndex, realStart);
	}
	
	/**
	 * 获取类型的名字，即原始标签
	 * 
	 * @param categoryIndex Category的索引
	 * @return categoryIndex处的原始标签
	 */
	public Object getCategoryOriginalLabel(int categoryIndex) {
		// With no stepName or an index past its end, the label is an empty string.
		return (stepName != null) && (categoryIndex < stepName.length) ? stepName[categoryIndex]
				: "";
	}

	/**
	 * 返回Category的标签的数量
	 * @return Category的标签的数量
	 */
	public int getCategoryLabelCount() {
		return stepName != null ? stepName.length : 0;
	}

	/**
	 * 处理使该类能兼乎其他chart的抽象方法，但是什么也不做
	 */
	@Override
	public void dealDiscard(int topCate, int topSeries, boolean isDiscardOtherCate, 
			boolean isDiscardOtherSeries, boolean isDiscardNullCate, boolean isDiscardNullSeries){

	}

	/**
	 * 用分类的显示方式重新生成分类标签
	 */
	@Override
	public void dealPresent(Present categoryPresent,
			Present seriesPresent, Calculator calculator){

		if(categoryPresent != null) {
			// Old present labels are dropped first so repeated calls don't pile up duplicates.
			// Afterwards there is one label per step, in step order. A null categoryPresent leaves
			// the existing labels untouched.
			clearCate();
			for (int i = 0; i < this.getCategoryLabelCount(); i ++) {
				addCategoryPresent(Utils.objectToString(categoryPresent.present(this.getCategoryOriginalLabel(i), calculator)));
			}
		}
	}

	@Override
	public void dealHugeData() {
		// 甘特图数据不做处理
	}
}
