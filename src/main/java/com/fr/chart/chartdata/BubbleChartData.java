/*
 * Holds bubble-chart data as one item per series plus three parallel matrices of x, y and
 * bubble-size values, where each row belongs to the item at the same index. Callers fill it
 * through the constructor or initsData, then read points through getX, getY and getSize, which all
 * pass their own matrix to the inherited getDataValue with an [item][point] index. dealDiscard
 * rebuilds all four arrays together so rows stay aligned with items. dealPresent fills the
 * inherited series presentation list, which getPresentItem reads before falling back to the raw
 * item.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.BubbleData;
import com.fr.base.present.Present;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 这个类按照Model的形式可以部分描述一个图表的数据。
 * 气泡图数据三个序列，可以看成是item(泡泡),x,y的组合。
 *
 */
public class BubbleChartData extends TopChartData implements BubbleData {

	/**
	 * Series labels; the length is the item count, and row i of each matrix holds the points of
	 * items[i].
	 */
	private Object[] items;

	/**
	 * Indexed [item][point]; the three matrices are read with the same indices, so a point needs
	 * an entry in each of them.
	 */
	private Object[][] bubbleX; //气泡图x的值
	private Object[][] bubbleY; //气泡图y的值
	private Object[][] bubbleSize; //气泡图气泡的大小值

	public BubbleChartData() {
	}

	public BubbleChartData(Object[] items, Object[][] bubbleX, Object[][] bubbleY, Object[][] bubbleSize) {
		this.initsData(items, bubbleX, bubbleY, bubbleSize);
	}

	/**
	 * 设置数据
	 * @param items item数据
	 * @param bubbleX x坐标数据
	 * @param bubbleY y坐标数据
	 * @param bubbleSize 气泡大小数据
	 */
	public void initsData(Object[] items, Object[][] bubbleX, Object[][] bubbleY, Object[][] bubbleSize) {
		this.setItems(items);
		this.setBubbleX(bubbleX);
		this.setBubbleY(bubbleY);
		this.setBubbleSize(bubbleSize);
	}

	/**
     * 返回分类的名字的原始值
     * @param categoryLabelIndex 分类索引
     * @return 分类的名字的原始值
     */
	public Object getCategoryOriginalLabel(int categoryLabelIndex){
		return null;
	}

    /**
     * @return 分类标签数量
     */
    public int getCategoryLabelCount() {
        // Uses the point count of the first item's x row for every item, so it requires bubbleX to
        // have at least one row.
        return this.bubbleX[0].length;
    }

    /**
     * 对于气泡图,这个就是itemValue
     * @param itemIndex
     * @return itemValue
     */
    public Object getPresentItem(int itemIndex) {
        // A formatted label built by dealPresent wins when one exists at this index; otherwise the
        // raw item is returned, or null past the end of items.
        if (seriesPresentList != null && itemIndex < seriesPresentList.size()) {
            return seriesPresentList.get(itemIndex);
        }
        return getOriginalItem(itemIndex);
    }

    /**
     * 对于气泡图 返回itemValue
     * @param itemIndex
     * @return itemValue
     */
	public Object getOriginalItem(int itemIndex){
		if (this.items != null && itemIndex < this.items.length) {
			return this.items[itemIndex];
		}
		return null;
	}

	/**
	 * 返回 item数量
	 * @return item数量
	 */
	public int getItemCount() {
		if (this.items != null) {
			return this.items.length;
		}
		return 0;
	}

	/**
	 * 返回泡泡图的泡泡大小
	 * @param itemIndex item索引
	 * @param categoryIndex 气泡大小索引
	 * @return 气泡大小
	 */
	public Number getSize(int itemIndex, int categoryIndex){
		return getDataValue(itemIndex, categoryIndex, this.bubbleSize);
	}

	/**
	 * 返回泡泡图的X坐标值
	 * @param itemIndex item索引
	 * @param categoryIndex x坐标索引
	 * @return 单个x坐标值
	 */
	public Number getX(int itemIndex, int categoryIndex){
		return getDataValue(itemIndex, categoryIndex, this.bubbleX);
	}

	/**
	 * 返回泡泡图的Y坐标值
	 * @param itemIndex item索引
	 * @param categoryIndex y坐标索引
	 * @return 单个y坐标值
	 */
	public Number getY(int itemIndex, int categoryIndex){
		return getDataValue(itemIndex, categoryIndex, this.bubbleY);
	}

	public void setItems(Object[] items) {
		this.items = items;
	}

	public Object[] getItems() {
		return this.items;
	}

	public void setBubbleX(Object[][] bubbleX) {
		this.bubbleX = bubbleX;
	}

	public Object[][] getBubbleX() {
		return this.bubbleX;
	}

	public void setBubbleY(Object[][] bubbleY) {
		this.bubbleY = bubbleY;
	}

	public Object[][] getBubbleY() {
		return this.bubbleY;
	}

	public void setBubbleSize(Object[][] bubbleSize) {
		this.bubbleSize = bubbleSize;
	}

	public Object[][] getBubbleSize() {
		return this.bubbleSize;
	}

	/**
	 * 弃值
	 * @param topCate 大类保留多少个
	 * @param topSeries 小类保留多少个
	 * @param isDiscardOtherCate 其他的分类是否汇总
	 * @param isDiscardOtherSeries 其他的序列是否汇总
	 * @param isDiscardNullCate 是否弃值空分类
	 * @param isDiscardNullSeries 是否弃值空序列
	 */
	public void dealDiscard(int topCate, int topSeries, boolean isDiscardOtherCate, boolean isDiscardOtherSeries, boolean isDiscardNullCate, boolean isDiscardNullSeries){
		// With no null-series discard and both top counts at -1 there is nothing to drop, so the
		// arrays are left as they are.
		if(!isDiscardNullSeries && topSeries == -1 && topCate == -1) {
			return;
		}
		// Works on list copies so items and rows can be removed; the fields are replaced only at
		// the end.
		List itemsList = new ArrayList(Arrays.asList(this.items));
		List x2DList = new ArrayList();
		List y2DList = new ArrayList();
		List size2DList = new ArrayList();
		addXYValues(itemsList, x2DList, y2DList, size2DList, isDiscardNullSeries);
		// All three matrices get the same top/other treatment so their rows and points keep lining
		// up.
		dealDiscardOther2DValue(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries, x2DList);
		dealDiscardOther2DValue(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries, y2DList);
		dealDiscardOther2DValue(topCate, topSeries, isDiscardOtherCate, isDiscardOtherSeries, size2DList);
		dealDiscardOtherList(topSeries, isDiscardOtherSeries, itemsList, true);

		// Each row is still a List here; converting it in place to Object[] lets toArray below
		// build an Object[][], and remove followed by add at the same index keeps the row order.
		for(int i = 0; i < x2DList.size(); i++){
			List currentList = (List)x2DList.remove(i);
			x2DList.add(i, currentList.toArray());
			currentList = (List)y2DList.remove(i);
			y2DList.add(i, currentList.toArray());
			currentList = (List)size2DList.remove(i);
			size2DList.add(i, currentList.toArray());
		}

		this.items = itemsList.toArray();
		this.bubbleX = (Object[][])(x2DList.toArray(new Object[x2DList.size()][]));
		this.bubbleY = (Object[][])(y2DList.toArray(new Object[y2DList.size()][]));
		this.bubbleSize = (Object[][])(size2DList.toArray(new Object[size2DList.size()][]));
	}

	//把值加到x,y,size 2dlist中
	private void addXYValues(List itemsList, List x2DList, List y2DList, List size2DList, boolean isDiscardNullSeries){
		// One flag per item, starting true and cleared as soon as any point of that item has a
		// number; an item with no points stays flagged.
		boolean[] nullSeries = new boolean[itemsList.size()];//后面要砍掉它
		Arrays.fill(nullSeries, true);
		for(int i = 0; i < ArrayUtils.getLength(items); i++){
			List currentX = new ArrayList();
			List currentY = new ArrayList();
			List currentSize = new ArrayList();
			x2DList.add(currentX);
			y2DList.add(currentY);
			size2DList.add(currentSize);
			// The loop runs to the length of the x row and skips rows missing from any matrix,
			// which leaves empty lists for them; y and size are read at the same j, so their rows
			// must be at least as long as the x row.
			for(int j = 0; i < this.bubbleX.length &&j < this.bubbleX[i].length &&
					i < this.bubbleY.length && i < this.bubbleSize.length; j++){
				currentX.add(this.bubbleX[i][j]);
				currentY.add(this.bubbleY[i][j]);
				currentSize.add(this.bubbleSize[i][j]);
				boolean isNull = false;
				// A point counts as empty only when none of x, y or size converts to a number.
				if(Utils.objectToNumber(this.bubbleX[i][j], true) == null &&
						Utils.objectToNumber(this.bubbleY[i][j], true) == null &&
						Utils.objectToNumber(this.bubbleSize[i][j], true) == null){
					isNull = true;
				}
				nullSeries[i] = nullSeries[i] && isNull;
			}
		}
		// Walking from the end keeps lower indices valid while removing. Example: flags [true,
		// false] with discarding on remove index 0 from the items and all three matrices, leaving
		// only the second series.
		for(int i = nullSeries.length - 1; i >= 0; i--){
			if(isDiscardNullSeries && nullSeries[i]){
				itemsList.remove(i);
				x2DList.remove(i);
				y2DList.remove(i);
				size2DList.remove(i);
			}
		}
	}

    /**
     * 处理Present
     * @param categoryPresent 分类present
     * @param seriesPresent 序列present
     * @param tplCalculator 模板Calculator
     */
	public void dealPresent(Present categoryPresent, Present seriesPresent, Calculator tplCalculator) {
		// Clears and rebuilds the inherited list with one string per item in item order, so index
		// i in getPresentItem matches item i; a null seriesPresent leaves the list untouched.
		if (seriesPresent != null) {
			clearSeries();
			for (int i = 0; i < getItemCount(); i++) {
				addSeriesPresent(Utils.objectToString(seriesPresent.present(getOriginalItem(i), tplCalculator)));
			}
		}
	}

	/**
	 * do nothing here
	 */
	public void dealHugeData(){

	}
}
