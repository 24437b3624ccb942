/*
 * Builds Gantt chart data from a table result, using the column names that hold step, plan start,
 * plan end, real start, real end, progress and item values, and saves those names as XML.
 * createChartData resolves each name to a column index and takes the distinct step and item values
 * as the category and id axes. It then calls addValueInColunmWithName once per value column to
 * group matching cells into one list per item. The lists become the arrays of a GanttChartData,
 * and a TableDataException yields a BubbleChartData built from empty strings instead. equals and
 * clone cover the seven names plus the parent state.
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
 * Table Definition of gantt chart data, save the information user
 * defines of an gantt chart
 * 
 */
public class GanttTableDefinition extends TableDataDefinition {
    private static final long serialVersionUID = 155109949321147813L;
    public static final String XML_TAG = "GanttTableDefinition";

    /**
     * These fields hold column names, not values; a name that matches no column resolves to index
     * -1 in createChartData.
     */
    private String stepString;
    private String planStart;
    private String planEnd;
    private String realStart;
    private String realEnd;
    private String progress;
    private String item;
    
    /**
     * 构造方法.
     */
    public GanttTableDefinition () {
        super();
    }
    
    public ChartData createChartData(DataModel resultSet) {
		ArrayList stepList = new ArrayList(); 
		ArrayList itemList = new ArrayList(); 
		ArrayList planStart2DList = new ArrayList();
		ArrayList planEnd2DList = new ArrayList();
		ArrayList realStart2DList = new ArrayList();
		ArrayList realEnd2DList = new ArrayList();
		ArrayList progress2DList = new ArrayList();
		
		try {
			int stepColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, stepString);
			// If the step name is not a column, the name itself becomes the only step label.
			if( stepColumnIndex != -1 ) {
				stepList.addAll(Arrays.asList(BaseUtils.getDistinctValues(resultSet, stepColumnIndex)));
			} else {
				stepList.add(stepString);
			}
			
			int itemColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, item);
			// With no item column, itemList stays empty, which makes addValueInColunmWithName
			// build a single list covering all rows.
			if( itemColumnIndex != -1 ) {
				itemList.addAll(Arrays.asList(BaseUtils.getDistinctValues(resultSet, itemColumnIndex)));
			}
			
			int planStartColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, planStart);
			// The same step and item indexes are reused for every value column, so all five
			// two-dimensional lists are grouped the same way.
			addValueInColunmWithName(stepList, itemList, resultSet, planStart2DList, stepColumnIndex,itemColumnIndex, planStartColumnIndex);

			int planEndColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, planEnd);
			addValueInColunmWithName(stepList, itemList, resultSet, planEnd2DList, stepColumnIndex,itemColumnIndex, planEndColumnIndex);

			int realStartIndex = DataCoreUtils.getColumnIndexByName(resultSet, realStart);
			addValueInColunmWithName(stepList, itemList, resultSet, realStart2DList, stepColumnIndex,itemColumnIndex, realStartIndex);
			
			int realEndIndex = DataCoreUtils.getColumnIndexByName(resultSet, realEnd);
			addValueInColunmWithName(stepList, itemList, resultSet, realEnd2DList, stepColumnIndex,itemColumnIndex, realEndIndex);
			
			int progressIndex = DataCoreUtils.getColumnIndexByName(resultSet, progress);
			addValueInColunmWithName(stepList, itemList, resultSet, progress2DList, stepColumnIndex,itemColumnIndex, progressIndex);
			
			return new GanttChartData(stepList.toArray(), 
					BaseUtils.list2Array2D(planStart2DList), 
					BaseUtils.list2Array2D(planEnd2DList), 
					BaseUtils.list2Array2D(realStart2DList), 
					BaseUtils.list2Array2D(realEnd2DList), 
					BaseUtils.list2Array2D(progress2DList),
					itemList.toArray()
					);		
		} catch (TableDataException e) {
			// Any TableDataException from the column lookups or cell reads ends up here, and the
			// method returns a BubbleChartData made of one-element empty-string arrays in place of
			// Gantt data.
			return new BubbleChartData(new String[]{""}, new String[][]{{""}}, new String[][]{{""}}, new String[][]{{""}});
		}
	}
    
	/**
	 * Appends to valueList one inner list per item id, or exactly one list when there are no item
	 * ids. Each inner list gathers valueColumnIndex cells step by step, scanning every row for
	 * each step, so the work grows as items × steps × rows. Example: rows (A,x,1), (B,x,2),
	 * (A,y,3) with steps [A,B] and items [x,y] give [[1,2],[3]]. An inner list gets one entry per
	 * matching row, so a step with no row or with several rows shifts later positions out of line
	 * with the step order.
	 */
	private void addValueInColunmWithName(ArrayList nameList, ArrayList itemIDList, DataModel set, ArrayList valueList, int nameColumnIndex, int itemColumnIndex, int valueColumnIndex) throws TableDataException {
		if(!itemIDList.isEmpty()) {
			for (int itemIndex = 0; itemIndex < itemIDList.size(); itemIndex ++) {
				ArrayList currentList = new ArrayList();
				Object itemObject = itemIDList.get(itemIndex);
				
				for (int nameIndex = 0; nameIndex < nameList.size(); nameIndex ++) {
					Object stepName = nameList.get(nameIndex);
					for (int rowIndex = 0; rowIndex < set.getRowCount(); rowIndex ++) {
						if (ComparatorUtils.equals(stepName, set.getValueAt(rowIndex, nameColumnIndex)) 
								&& ComparatorUtils.equals(itemObject, set.getValueAt(rowIndex, itemColumnIndex))) {
							currentList.add(set.getValueAt(rowIndex, valueColumnIndex));
						}
					}
				}
				valueList.add(currentList);
			}
		} else {
			ArrayList currentList = new ArrayList();
			for (int nameIndex = 0; nameIndex < nameList.size(); nameIndex ++) {
				Object nameObject = nameList.get(nameIndex);
				for (int rowIndex = 0; rowIndex < set.getRowCount(); rowIndex ++) {
					if (ComparatorUtils.equals(nameObject, set.getValueAt(rowIndex, nameColumnIndex))) {
						currentList.add(set.getValueAt(rowIndex, valueColumnIndex));
					}
				}
			}
			valueList.add(currentList);
		}
	}

    /**
     * 设置step.
     * @param stepString stepString定义
     */
    public void setStepString(String stepString) {
        this.stepString = stepString;
    }
    
    /**
     * 获取step定义.
     */
    public String getStepString() {
        return stepString;
    }
    
    /**
     * 设置计划开始值
     * @param planStart 计划开始
     */
    public void setPlanStart(String planStart) {
        this.planStart = planStart;
    }
    
    /**
     * 获取计划开始
     */
    public String getPlanStart() {
        return planStart;
    }
    
    /**
     * 设置计划结束值
     * @param planEnd 计划结束值
     */
    public void setPlanEnd(String planEnd) {
        this.planEnd = planEnd;
    }
    
    /**
     * 获取计划结束值
     */
    public String getPlanEnd() {
        return planEnd;
    }
    
    /**
     * 设置实际开始值定义
     * @param realStart 实际开始值定义
     */
    public void setRealStart(String realStart) {
        this.realStart = realStart;
    }
    
    /**
     * 获取实际开始值定义
     */
    public String getRealStart() {
        return realStart;
    }
    
    /**
     * 设置实际结束值定义
     * @param realEnd 实际结束值定义
     */
    public void setRealEnd(String realEnd) {
        this.realEnd = realEnd;
    }
    
    /**
     * 获取实际结束值定义
     */
    public String getRealEnd() {
        return realEnd;
    }
    
    /**
     * 设置进度
     * @param progress 进度
     */
    public void setProgress(String progress) {
        this.progress = progress;
    }
    
    /**
     * 获取进度
     */
    public String getProgress() {
        return progress;
    }
    
    /**
     * 设置item
     * @param item item定义
     */
    public void setItem(String item) {
        this.item = item;
    }
    
    /**
     * 获取item
     */
    public String getItem() {
        return item;
    }
    
	/**
	 * 读取XML文件里该类的定义。
	 * @param reader XMLableReader类，读取文件里的对象信息。
	 */
    public void readXML(XMLableReader reader) {
    	super.readXML(reader);
    	// Attributes come from the child element that writeXML emits. An absent attribute sets its
    	// field to null and overwrites any earlier value.
    	if (reader.isChildNode()) {
    		if ("GanttTable201109".equals(reader.getTagName())) {
	            setStepString(reader.getAttrAsString("stepString", null));
	            setPlanStart(reader.getAttrAsString("planStart", null));
	            setPlanEnd(reader.getAttrAsString("planEnd", null));
	            setRealStart(reader.getAttrAsString("realStart", null));
	            setRealEnd(reader.getAttrAsString("realEnd", null));
	            setProgress(reader.getAttrAsString("progress", null));
	            setItem(reader.getAttrAsString("item", null));
    		}
        }
    }
    
	/**
	 * 把Gantt图表的属性数据和唯一数据集名称写到xml文件中。
	 * @param writer 保存文件句柄。
	 */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG);
    	// The parent writes its content inside the outer element before the child element that
    	// holds the seven column names.
    	super.writeXML(writer);
        writer.startTAG("GanttTable201109")
            .attr("stepString", stepString)
	        .attr("planStart", planStart)
	        .attr("planEnd", planEnd)
	        .attr("realStart", realStart)
	        .attr("realEnd", realEnd)
	        .attr("progress", progress)
	        .attr("item", item)
           .end();
        writer.end();
    }
    
    /**
     * 判断两个数据定义是否相等.
     * @param ob 是否与ob相同.
     */
    public boolean equals(Object ob) {
    	// Two definitions are equal only if all seven column names and the parent state are equal.
    	return ob instanceof GanttTableDefinition
                && ComparatorUtils.equals(stepString, ((GanttTableDefinition)ob).stepString)
                && ComparatorUtils.equals(planStart, ((GanttTableDefinition)ob).planStart)
                && ComparatorUtils.equals(planEnd, ((GanttTableDefinition)ob).planEnd)
                && ComparatorUtils.equals(realStart, ((GanttTableDefinition)ob).realStart)
                && ComparatorUtils.equals(realEnd, ((GanttTableDefinition)ob).realEnd)
                && ComparatorUtils.equals(progress, ((GanttTableDefinition)ob).progress)
                && ComparatorUtils.equals(item, ((GanttTableDefinition)ob).item)
                && super.equals(ob);
    }
    
	/**
	 * clone出一个一样的GanttTableDefinition对象
	 * @return 分配出的GanttTableDefinition对象
	 * @throws CloneNotSupportedException
	 */
    public Object clone() throws CloneNotSupportedException {
    	// All of this class's own fields are Strings, which are immutable, so the field copies
    	// made by super.clone need no further copying.
    	GanttTableDefinition cloned = (GanttTableDefinition)super.clone();

    	return cloned;
    }
}
