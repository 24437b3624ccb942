/*
 * Holds stock chart data as parallel one-dimensional arrays indexed by category: labels plus open,
 * high, low, close and volume values. Value getters go through the inherited getObjectNumber. Each
 * count method reports its own array's length, or 0 when that array is null, so the counts can
 * differ. dealPresent rebuilds the inherited category present list from the labels. dealDiscard
 * and dealHugeData do nothing.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.StockData;
import com.fr.base.present.Present;
import com.fr.script.Calculator;

/**
 * 股票图使用的格式
 */
public class StockChartData extends TopChartData implements StockData {

	private Object[] cate;
	private Object[] openValue;
	private Object[] highValue;
	private Object[] lowValue;
	private Object[] closeValue;
	private Object[] volumnValue;

	public StockChartData() {
		
	}
	
	/**
	 * 构造函数
	 * @param category 一维数组
	 * @param open 一维数组 
	 * @param high 一维数组
	 * @param low 一维数组
	 * @param close 一维数组
	 * @param volumn 一维数组
	 */
	public StockChartData(Object[] category, Object[] open, Object[] high,
			Object[] low, Object[] close, Object[] volumn){
		initsData(category, open, high, low, close, volumn);
	}
	
	/**
	 * 填充数值
	 * @param category 种类
	 * @param openValue 开始值
	 * @param highValue 高值
	 * @param lowValue 低值
	 * @param closeValue 结束值
	 * @param volumnValue 成交量
	 */
	public void initsData(Object[] category , Object[] openValue, Object[] highValue, Object[] lowValue, Object[] closeValue, Object[] volumnValue){
		// The six references are stored as given, so the caller's arrays become this object's
		// state.
		this.cate = category;
		this.openValue = openValue;
		this.highValue = highValue;
		this.lowValue = lowValue;
		this.closeValue = closeValue;
		this.volumnValue = volumnValue;
	}

	@Override
	public Object getCategoryOriginalLabel(int categoryIndex) {
		// A null array or an index at or past the end gives null instead of throwing; a negative
		// index still throws.
		return cate != null && categoryIndex < cate.length ? cate[categoryIndex] : null;
	}

	@Override
	public int getCategoryLabelCount() {
		return cate == null ? 0 : cate.length;
	}

	@Override
	public Number getCloseValue(int categoryIndex) {
		return getObjectNumber(categoryIndex, this.closeValue);
	}

	@Override
	public Number getHighValue(int categoryIndex) {
		return getObjectNumber(categoryIndex, this.highValue);
	}

	@Override
	public Number getLowValue(int categoryIndex) {
		return getObjectNumber(categoryIndex, this.lowValue);
	}

	@Override
	public Number getOpenValue(int categoryIndex) {
		return getObjectNumber(categoryIndex, this.openValue);
	}

	@Override
	public Number getVolumn(int categoryIndex) {
		return getObjectNumber(categoryIndex, this.volumnValue);
	}

	@Override
	public int getCloseCount() {
		// Each count reads only its own array, so callers must not assume all five series have the
		// label count.
		return closeValue == null ? 0 : closeValue.length;
	}

	@Override
	public int getHighCount() {
		return highValue == null ? 0 : highValue.length;
	}

	@Override
	public int getLowCount() {
		return lowValue == null ? 0 : lowValue.length;
	}

	@Override
	public int getOpenCount() {
		return openValue == null ? 0 : openValue.length;
	}

	@Override
	public int getVolumnCount() {
		return volumnValue == null ? 0 : volumnValue.length;
	}
	
	/**
	 * 处理前topN后，其它,空值是否抛弃
	 */
	@Override
	public void dealDiscard(int topCate, int topSeries, boolean isDiscardOtherCate, boolean isDiscardOtherSeries, boolean isDiscardNullCate,
			boolean isDiscardNullSeries){
		//目前未实现.
	}
	
	/**
	 * 展现处理(如果展现为空直接获得原始值)
	 */
	@Override
	public void dealPresent(Present categoryPresent, Present seriesPresent, Calculator calculator){
		// With a null categoryPresent the existing list is kept; otherwise it is cleared and
		// refilled with one string per label, in label order.
		if(categoryPresent != null) {
			clearCate();
			for (int i = 0; i < getCategoryLabelCount(); i++) {
				addCategoryPresent(Utils.objectToString(categoryPresent.present(getCategoryOriginalLabel(i), calculator)));
			}
		}
	}
	
	/**
	 * 大数据处理
	 */
	@Override
	public void dealHugeData(){
	}

}
