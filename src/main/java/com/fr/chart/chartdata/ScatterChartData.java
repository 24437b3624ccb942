/*
 * Holds scatter chart data as parallel arrays: one name per series in items, plus one row of X
 * values and one row of Y values per series, all three indexed by the same series position.
 * initsData stores the arrays. The getters read them by series index and point index, with getX
 * and getY delegating to the inherited getDataValue. dealDiscard rebuilds all three arrays: it
 * copies the rows into lists, optionally drops series whose points are all non-numeric, runs the
 * inherited discard helpers on X, Y and names, then converts the lists back to arrays. dealPresent
 * fills the inherited series present list, which getPresentItem prefers over raw names.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.ScatterData;
import com.fr.base.present.Present;
import com.fr.script.Calculator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 散点图的数据类型
 */
public class ScatterChartData extends TopChartData implements ScatterData {

	/**
	 * Series names; entry i names row i of scatterX and of scatterY.
	 */
	private Object[] items;
	private Object[][] scatterX;
	private Object[][] scatterY;
	
	public ScatterChartData() {
		
	}
	
	/**
	 * 构造一个散点类型图表数据源
	 * @param items 各个序列的名称
	 * @param scatterX  X值的集合 范例 {{22,30,393}},{{21,32,13}},{{30,23,3,44}}}
	 * @param scatterY 原始数据 范例 {{1,3,3}},{{11,42,33}},{{3,233,33,44}}}
	 */
	public ScatterChartData(Object[] items ,Object[][] scatterX, Object[][] scatterY){
		initsData(items, scatterX, scatterY);
	}
	
	/**
	 * 填充数值
	 * @param items 序列名称
	 * @param scatterX 对应各个序列的x轴的值
	 * @param scatterY 对应各个序列的y轴的值
	 */
	public void initsData(Object[] items, Object[][] scatterX, Object[][] scatterY) {
		// The references are stored as given, so the caller's arrays become this object's state.
		this.items = items;
		this.scatterX = scatterX;
		this.scatterY = scatterY;
	}
	
	/**
	 * 根据item处理后返回值（展现）
	 */
	@Override
	public Object getPresentItem(int itemIndex) {
		// A present value is used only when the list exists and reaches this index; otherwise the
		// raw name is returned, and an index beyond both gives null.
		if(seriesPresentList != null && itemIndex<seriesPresentList.size()) {
			return seriesPresentList.get(itemIndex);
		}
		return getOriginalItem(itemIndex);
	}

	/**
	 * 根据item返回原始值
	 */
	@Override
	public Object getOriginalItem(int itemIndex) {
		if(items != null && itemIndex<items.length) {
			return items[itemIndex];
		}
		return null;
	}

	@Override
	public int getItemCount() {
		if(items != null) {
			return items.length;
		}
		return 0;
	}

	@Override
	public Number getX(int itemIndex, int categoryIndex) {
		return getDataValue(itemIndex, categoryIndex, scatterX);
	}

	@Override
	public Number getY(int itemIndex, int categoryIndex) {
		return getDataValue(itemIndex, categoryIndex, scatterY);
	}

	@Override
	public Object getCategoryOriginalLabel(int categoryIndex) {
		return "";
	}

	/**
	 * The length of the first series' X row stands for the category count; with no series,
	 * scatterX[0] throws.
	 */
	@Override
	public int getCategoryLabelCount() {
		return scatterX[0].length;
	}
	
	/**
	 * 处理前topN后，其它,空值是否抛弃
	 */
	@Override
	public void dealDiscard(int topCate, int topSeries, boolean isDiscardOtherCate, boolean isDiscardOtherSeries, boolean isDiscardNullCate,
			boolean isDiscardNullSeries){
		// When null series are kept and both top limits are -1, the arrays are left exactly as
		// they are.
		if(!isDiscardNullSeries && topSeries == -1 && topCate == -1) return;
		List itemsList = new ArrayList(Arrays.asList(items));
		List x2DList = new ArrayList();
		List y2DList = new ArrayList();
		// When requested, null series are dropped first, so the top-N steps after it see only the
		// series that remain.
		if(isDiscardNullSeries) {
			checkIsNullSeries(itemsList, x2DList, y2DList);
		} else {
			for(int i = 0; i < items.length; i++) {
				x2DList.add(new ArrayList(Arrays.asList(scatterX[i])));
				// Each Y row is cut to its X row's length, so X and Y lists match per series; e.g.
				// 3 X values and 4 Y values keep the first 3 Y values. This needs every Y row to
				// be at least as long as its X row.
				y2DList.add(new ArrayList(Arrays.asList(scatterY[i]).subList(0, scatterX[i].length)));
			}
		}
		dealDiscardOther2DValue(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries, x2DList);
		dealDiscardOther2DValue(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries, y2DList);
		dealDiscardOtherList(topSeries, isDiscardOtherSeries, itemsList, true);
		//二维数组中的List所有数据Z轴Series抛弃以后，转换为二维数组Object数据
		for(int i = 0; i < x2DList.size(); i++) {
			List currentList = (List)x2DList.remove(i);
			x2DList.add(i, currentList.toArray());
			currentList = (List)y2DList.remove(i);
			y2DList.add(i, currentList.toArray());
		}
		items = itemsList.toArray();
		scatterX = (Object[][])x2DList.toArray(new Object[x2DList.size()][]);
		scatterY = (Object[][])y2DList.toArray(new Object[y2DList.size()][]);
	}
	
	//检查系列是否是空值系列.
	private void checkIsNullSeries(List itemsList, List x2DList, List y2DList){
		// Every series starts flagged as null, and the flag clears at the first point where X or Y
		// converts to a number; a series with no points stays flagged and is removed.
		boolean[] nullSeries = new boolean[itemsList.size()];
		Arrays.fill(nullSeries, true);
		for(int i = 0; i < items.length; i++) {
			List currentX = new ArrayList();
			List currentY = new ArrayList();
			x2DList.add(currentX);
			y2DList.add(currentY);
			for(int j = 0; j < scatterX[i].length; j++) {
				currentX.add(scatterX[i][j]);
				currentY.add(scatterY[i][j]);
				boolean isNull = false;
				// A point counts as null only when both its X and its Y give null from
				// objectToNumber.
				if(Utils.objectToNumber(scatterX[i][j], true) == null && Utils.objectToNumber(scatterY[i][j], true) == null){
					isNull = true;
				}
				nullSeries[i] = nullSeries[i] && isNull;
			}
		}
		// Removal runs from the last index down, so the indexes still to be removed are not
		// shifted.
		for(int i = nullSeries.length - 1; i >= 0; i--){
			if(nullSeries[i]){
				itemsList.remove(i);
				x2DList.remove(i);
				y2DList.remove(i);
			}
		}
	}
	
	/**
	 * 展现处理(null时展现原始值)
	 */
	@Override
	public void dealPresent(Present categoryPresent, Present seriesPresent, Calculator calculator){
		// With no series present, the existing present list is left unchanged.
		if(seriesPresent != null) {
			clearSeries();
			for (int i = 0; i < getItemCount(); i++) {
				addSeriesPresent(Utils.objectToString(seriesPresent.present(getOriginalItem(i), calculator)));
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
