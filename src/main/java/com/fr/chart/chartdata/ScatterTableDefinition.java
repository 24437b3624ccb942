/*
 * Builds scatter data from table columns chosen by name: a series-name column, an X column and a Y
 * column. createChartData looks up the series column first. If that column is found, its distinct
 * values become series names, and each series collects the X and Y cells of the rows whose name
 * cell equals it. If not, the seriesName text labels a single series that gets every row. The
 * three column names are stored as attributes of an STD201109 element after the parent's XML, and
 * they take part in equals.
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
 * 散点图的数据列
 */
public class ScatterTableDefinition extends TableDataDefinition {

	private static final long serialVersionUID = -6382943374534442811L;
	public static final String XML_TAG = "ScatterTableDefinition";
	/**
	 * seriesName
	 */
	private String seriesName = null;
	/**
	 * scatterX
	 */
	private String scatterX = null;
	/**
	 * scatterY
	 */
	private String scatterY = null;


	/**
	 * set SeriesName
	 * @param seriesName the SeriesName which is divide the item.  
	 */
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	/**
	 * get SeriesName
	 * @return return SeriesName.
	 */
	public String getSeriesName() {
		return seriesName;
	}

	/**
	 * set scatterX
	 * @param scatterX  scatterX used over the x axis.
	 */
	public void setScatterX(String scatterX) {
		this.scatterX = scatterX;
	}

	/**
	 * get scatterX
	 * @return return scatterX
	 */
	public String getScatterX() {
		return scatterX;
	}

	/**
	 * set scatterY
	 * @param scatterY scatterY used over the y axis.
	 */
	public void setScatterY(String scatterY) {
		this.scatterY = scatterY;
	}

	/**
	 * get scatterY 
	 * @return return scatterY
	 */
	public String getScatterY() {
		return scatterY;
	}
		
	/**
	 * 构造散点图的数据
	 * @param columnSet 列的集合
	 * @return 返回散点图的数据
	 */
	@Override
	public ChartData createChartData(DataModel columnSet) {

		ArrayList itemNameList = new ArrayList(); 
		ArrayList x2DList = new ArrayList();
		ArrayList y2DList = new ArrayList();
		
		try {
			// A result of -1 means no column has this name; the seriesName text itself then
			// becomes the only series name.
			int nameItemColumnIndex = DataCoreUtils.getColumnIndexByName(columnSet, seriesName);
		
			if(nameItemColumnIndex != -1) {
				itemNameList.addAll(Arrays.asList(BaseUtils.getDistinctValues(columnSet, nameItemColumnIndex)));
			} else {
				itemNameList.add(seriesName);
			}
			
			int xColumnIndex = DataCoreUtils.getColumnIndexByName(columnSet, scatterX);
			// Example: rows (A,1,2), (B,3,4), (A,5,6) with distinct names A, B give X rows
			// {1,5},{3} and later Y rows {2,6},{4}.
			addValueInColunmWithName(itemNameList, columnSet, x2DList, nameItemColumnIndex, xColumnIndex);
			
			int yColumnIndex = DataCoreUtils.getColumnIndexByName(columnSet, scatterY);
			addValueInColunmWithName(itemNameList, columnSet, y2DList, nameItemColumnIndex, yColumnIndex);
			
			return new ScatterChartData(itemNameList.toArray(), BaseUtils.list2Array2D(x2DList), BaseUtils.list2Array2D(y2DList));
		} catch (TableDataException e) {
			// On a TableDataException the result still holds one series, named by an empty string,
			// with one empty-string X and one empty-string Y, so callers always get a
			// ScatterChartData.
			return new ScatterChartData(new String[] {""}, new String[][]{new String[]{""}}, new String[][]{new String[]{""}});
		}
	}
	
    /**
     * Scans every row once per name, so the work is names times rows, and values keep their row
     * order within each series; with nameColumnIndex -1 every row goes to each name, and there is
     * then exactly one name.
     */
    private void addValueInColunmWithName(ArrayList nameList, DataModel set, ArrayList valueList, int nameColumnIndex, int valueColumnIndex) throws TableDataException {
    	for(int nameIndex = 0; nameIndex < nameList.size(); nameIndex++) {
    		Object nameObject = nameList.get(nameIndex);
    		ArrayList currentList = new ArrayList();
    		for(int rowIndex = 0; rowIndex < set.getRowCount(); rowIndex++) {
    			if(nameColumnIndex == -1) {
    				currentList.add(set.getValueAt(rowIndex, valueColumnIndex));
				} else if(ComparatorUtils.equals(nameObject, set.getValueAt(rowIndex, nameColumnIndex))) {
    				currentList.add(set.getValueAt(rowIndex, valueColumnIndex));
    			}
    		}
			valueList.add(currentList);
    	}
	 }
	
	@Override
	public void writeXML(XMLPrintWriter writer) {
		// The parent's content is written before the STD201109 element, which is the order readXML
		// sees them in.
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("STD201109")
			.attr("seriesName", this.getSeriesName())
			.attr("scatterX", this.getScatterX())
			.attr("scatterY", this.getScatterY())
			.end();
		writer.end();
     /**
     * 
     * <ScatterTableDefinition>
     *   <TableDataDefinition>
     *      <TableData/>
     *   </TableDataDefinition>
     *   <STD201109 seriesName = "" scatterX = "" scatterY = "" />
     * </ScatterTableDefinition>
     * 
     */
     
	}

	@Override
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "STD201109".equals(reader.getTagName())) {
			// A missing attribute keeps the current value, because the getter supplies the
			// default.
			this.setSeriesName(reader.getAttrAsString("seriesName", this.getSeriesName()));
			this.setScatterX(reader.getAttrAsString("scatterX", this.getScatterX()));
			this.setScatterY(reader.getAttrAsString("scatterY", this.getScatterY()));
		}
	}

	
	@Override
	public boolean equals(Object ob){
		// Two definitions are equal when all three column names and the parent state match.
		return ob instanceof ScatterTableDefinition
            && ComparatorUtils.equals(((ScatterTableDefinition)ob).getSeriesName(), this.getSeriesName()) 
            && ComparatorUtils.equals(((ScatterTableDefinition)ob).getScatterX(), this.getScatterX()) 
            && ComparatorUtils.equals(((ScatterTableDefinition)ob).getScatterY(), this.getScatterY())
            && super.equals(ob) ;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		// Only the parent's copy is needed, because all three fields are Strings, which are
		// immutable.
		ScatterTableDefinition cloned = (ScatterTableDefinition)super.clone();
		return cloned;
	}
	
}
