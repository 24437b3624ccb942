/*
 * Describes bubble data by four column names in a table and builds chart data from a DataModel by
 * grouping rows on the series column. createChartData takes the distinct values of the series
 * column as items, then for each of the x, y and size columns collects, per item, the values of
 * every row whose series cell equals that item. The column names round-trip through XML as
 * attributes of one child element and take part in equals.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.chartdata.ChartData;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 气泡图  通过选择columnName的 定义的表结构。
 * 气泡图的分类就是气泡本身。
 *
 */
public class BubbleTableDefinition extends TableDataDefinition {

	private static final long serialVersionUID = 436020717477422721L;
	public static final String XML_TAG = "BubbleTableDefinition";

	// 保存的是列名
	private String seriesName;
	/**
	 * Like seriesName, these hold column names looked up in the DataModel by name, not data
	 * values.
	 */
	private String bubbleX;
	private String bubbleY;
	private String bubbleSize;

	/**
	 * 构造函数
	 */
	public BubbleTableDefinition() {
		super();
	}

	/**
	 * 设置序列值
	 * @param seriesName 序列值
	 */
	public void setSeriesName(String seriesName){
		this.seriesName = seriesName;
	}

	/**
	 * 得到序列值的列名
	 * @return 序列名
	 */
	public String getSeriesName(){
		return this.seriesName;
	}
	
	/**
	 * 得到X坐标值的列名
	 * @return X坐标值列名
	 */
	public String getBubbleX() {
		return bubbleX;
	}

	/**
	 * 设置X坐标值的列名
	 * @param bubbleX x坐标值
	 */
	public void setBubbleX(String bubbleX) {
		this.bubbleX = bubbleX;
	}

	/**
	 * 获取Y坐标值的列名
	 * @return y坐标值列名
	 */
	public String getBubbleY() {
		return bubbleY;
	}

	/**
	 * 设置Y坐标值的列名
	 * @param bubbleY y坐标值列名
	 */
	public void setBubbleY(String bubbleY) {
		this.bubbleY = bubbleY;
	}

	/**
	 * 获取气泡大小的列名
	 * @return 大小列名
	 */
	public String getBubbleSize() {
		return bubbleSize;
	}

	/**
	 * 设置气泡大小的列名
	 * @param bubbleSize 气泡大小的列名
	 */
	public void setBubbleSize(String bubbleSize) {
		this.bubbleSize = bubbleSize;
	}

	/**
	 * 通过 定义生成 图表数据
	 * @param resultSet 数据集。
	 * @return  图表数据
	 */
	public ChartData createChartData(DataModel resultSet) {
		ArrayList seriesNameList = new ArrayList();
		ArrayList bubbleX_2DList = new ArrayList();
		ArrayList bubbleY_2DList = new ArrayList();
		ArrayList bubbleSize_2DList = new ArrayList();

		try {
			int nameItemColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, this.seriesName);
			// When the series column exists, its distinct values become the items; otherwise the
			// configured name itself is the single item and, because nameIndex is then -1, every
			// row belongs to it.
			if (nameItemColumnIndex != -1) {
                seriesNameList.addAll(Arrays.asList(BaseUtils.getDistinctValues(resultSet, nameItemColumnIndex)));
			} else {
				seriesNameList.add(seriesName);
			}
			
			int xColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, this.bubbleX);
			// Each call appends one row per item to its list in the same item order, so the three
			// matrices line up with seriesNameList.
			addValueInColunmWithName(seriesNameList, resultSet, bubbleX_2DList, nameItemColumnIndex, xColumnIndex);
			
			int yColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, this.bubbleY);
			addValueInColunmWithName(seriesNameList, resultSet, bubbleY_2DList, nameItemColumnIndex, yColumnIndex);
			
			int sizeColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, this.bubbleSize);
			addValueInColunmWithName(seriesNameList, resultSet, bubbleSize_2DList, nameItemColumnIndex, sizeColumnIndex);
	        // Example: rows (A,1,5,2), (B,2,6,3), (A,3,7,4) give items [A, B] and x rows [[1, 3],
	        // [2]], with y and size grouped the same way.
	        return new BubbleChartData(seriesNameList.toArray(), BaseUtils.list2Array2D(bubbleX_2DList), 
	        		BaseUtils.list2Array2D(bubbleY_2DList), BaseUtils.list2Array2D(bubbleSize_2DList));
		} catch (TableDataException e) {
			//noting to do
		}
        // After a TableDataException the chart gets one item with one point, all empty strings,
        // rather than no data at all.
        return new BubbleChartData(new String[]{""}, new String[][]{{""}}, new String[][]{{""}}, new String[][]{{""}});
	}

    private void addValueInColunmWithName(ArrayList nameList, DataModel resultSet, ArrayList resultList, int nameIndex, int valueIndex) throws TableDataException{    
    	
        // Rescans every row for each item, so the work grows as items times rows per value column;
        // within an item, values keep their table order.
        for(int i = 0; i < nameList.size(); i++){
        	Object currName = nameList.get(i);
        	ArrayList currList = new ArrayList();
        	for(int j = 0; j < resultSet.getRowCount(); j++){
        		if(nameIndex == -1 || ComparatorUtils.equals(currName, resultSet.getValueAt(j, nameIndex))){
        			currList.add(resultSet.getValueAt(j, valueIndex));
        		}
        	}
        	resultList.add(currList);
        }
    }
    
    /**
     * 输出xml
     * @param writer xml打印
     */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("BubbleTableDefinition");
		super.writeXML(writer);

		// The four column names go on a single BubbleTableDefinition201109 element nested in the
		// outer tag, after the superclass content.
		writer.startTAG("BubbleTableDefinition201109")
			.attr("seriesName", this.getSeriesName())
				.attr("bubbleX", this.getBubbleX())
				.attr("bubbleY", this.getBubbleY())
				.attr("bubbleSize", this.getBubbleSize())
				.end();
		writer.end();
	}

	/**
	 * 读xml
	 * @param reader xml读
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Current values serve as defaults, so a missing attribute keeps what the field already
		// holds.
		if (reader.isChildNode() && "BubbleTableDefinition201109".equals(reader.getTagName())){
			this.setSeriesName(reader.getAttrAsString("seriesName", this.getSeriesName()));
			this.setBubbleX(reader.getAttrAsString("bubbleX", this.getBubbleX()));
			this.setBubbleY(reader.getAttrAsString("bubbleY", this.getBubbleY()));
			this.setBubbleSize(reader.getAttrAsString("bubbleSize", this.getBubbleSize()));
		}
	}

    /**
	 * 比较
	 * @param ob 比较对象
	 * @return　如果相等重回true
	 */
	public boolean equals(Object ob) {
		return ob instanceof BubbleTableDefinition
				&& ComparatorUtils.equals(((BubbleTableDefinition) ob).getSeriesName(), this.getSeriesName())
				&& ComparatorUtils.equals(((BubbleTableDefinition) ob).getBubbleX(), this.getBubbleX())
				&& ComparatorUtils.equals(((BubbleTableDefinition) ob).getBubbleY(), this.getBubbleY())
				&& ComparatorUtils.equals(((BubbleTableDefinition) ob).getBubbleSize(), this.getBubbleSize())
				&& super.equals(ob);
	}
	
	public Object clone()throws CloneNotSupportedException{
		// Only super.clone is used; the four fields are immutable Strings, so sharing them needs
		// no extra copy.
		BubbleTableDefinition cloned = (BubbleTableDefinition)super.clone();
        return cloned;
    }
}
