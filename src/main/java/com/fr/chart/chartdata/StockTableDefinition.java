/*
 * Builds stock chart data from a table by naming one column for categories and one each for open,
 * high, low, close and volume. createChartData resolves each name to a column index. It takes the
 * distinct values of the category column as categories. For every category,
 * addValueInColunmWithName then pulls each series value from the first row with that category. The
 * six column names are stored as attributes of one child element in XML and take part in equals.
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

public class StockTableDefinition extends TableDataDefinition {
    private static final long serialVersionUID = 6697538020224053485L;
    
    public static final String XML_TAG = "StockTableDefinition";
    
    /**
     * These hold column names, not values; when no column is named cateTime, the string itself
     * becomes the only category.
     */
    private String cateTime;
    private String volumnString;
    private String openString;
    private String highString;
    private String lowString;
    private String closeString;
    
	public ChartData createChartData(DataModel resultSet) {
		ArrayList cateList = new ArrayList();
		ArrayList openList = new ArrayList();
		ArrayList highList = new ArrayList();
		ArrayList lowList = new ArrayList();
		ArrayList closeList = new ArrayList();
		ArrayList volumnList = new ArrayList();
		
		try {
			// An index of -1 means no column has that name. Example: if cateTime names a column
			// whose rows read A, B, A, the categories are its distinct values A and B; if not,
			// cateList is just [cateTime] and every lookup below takes row 0.
			int cateColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, cateTime);
			if(cateColumnIndex != -1) {
				cateList.addAll(Arrays.asList(BaseUtils.getDistinctValues(resultSet, cateColumnIndex)));
			} else {
				cateList.add(cateTime);
			}

			int openColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, openString);
			// Each series list gets at most one value per category, in category order, so index i
			// of every list lines up with category i as long as each category finds a row.
			addValueInColunmWithName(cateList, resultSet, openList, cateColumnIndex, openColumnIndex);//开盘价
			int highColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, highString);		
			addValueInColunmWithName(cateList, resultSet, highList, cateColumnIndex, highColumnIndex);//高价
			int lowColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, lowString);		
			addValueInColunmWithName(cateList, resultSet, lowList, cateColumnIndex, lowColumnIndex);//低价
			int closeColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, closeString);		
			addValueInColunmWithName(cateList, resultSet, closeList, cateColumnIndex, closeColumnIndex);//关盘价
			int volumnColumnIndex = DataCoreUtils.getColumnIndexByName(resultSet, volumnString);		
			addValueInColunmWithName(cateList, resultSet, volumnList, cateColumnIndex, volumnColumnIndex); //交易量
		} catch (TableDataException e) {
			// Any TableDataException replaces the whole result with one empty string per array, so
			// the chart gets a single blank point rather than partly filled lists.
			return new StockChartData(new String[]{""},  new String[]{""},  new String[]{""},  new String[]{""},  new String[]{""},  new String[]{""});
		}
		return new StockChartData(cateList.toArray(),  openList.toArray(),  highList.toArray(),  lowList.toArray(),  closeList.toArray(),  volumnList.toArray());
	}
	
	//一个名字对应多行时只取第一个匹配行的值
	private void addValueInColunmWithName(ArrayList nameList, DataModel set, ArrayList valueList, int nameColumnIndex, int valueColumnIndex) throws TableDataException {
		// Null names match rows whose name cell is null. Example: names [A, B] over rows A, A, B
		// take their values from rows 0 and 2. Each name rescans all rows, so the cost grows as
		// names times rows.
		Object nameObject;
		// With nameColumnIndex -1 the first row matches every name, so each name takes row 0's
		// value. A name with no matching row adds nothing, leaving valueList shorter than
		// nameList. A model with no rows yields an empty list.
		for(int nameIndex = 0; nameIndex < nameList.size(); nameIndex ++) {
			nameObject = nameList.get(nameIndex);
			for (int rowIndex = 0; rowIndex < set.getRowCount(); rowIndex++) {
				if(nameColumnIndex == -1 || ComparatorUtils.equals(nameObject, set.getValueAt(rowIndex, nameColumnIndex))) {
					valueList.add(set.getValueAt(rowIndex, valueColumnIndex));
					break;
				}
			}
		}	
	}
    
    public void setCateTime(String cateTime) {
    	this.cateTime = cateTime;
    }

    public String getCateTime() {
    	return cateTime;
    }

    public void setVolumnString(String volumnString) {
    	this.volumnString = volumnString;
    }

    public String getVolumnString() {
    	return volumnString;
    }

    public void setOpenString(String openString) {
    	this.openString = openString;
    }

    public String getOpenString() {
    	return openString;
    }

    public void setHighString(String highString) {
    	this.highString = highString;
    }

    public String getHighString() {
    	return highString;
    }

    public void setLowString(String lowString) {
    	this.lowString = lowString;
    }

    public String getLowString() {
    	return lowString;
    }

    public void setCloseString(String closeString) {
    	this.closeString = closeString;
    }

    public String getCloseString() {
    	return closeString;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // All six column names come from attributes of this one child element; an absent
            // attribute sets its field to null.
            if ("StockTable201109".equals(tagName)) {
            	setCateTime(reader.getAttrAsString("cateTime", null));
            	setVolumnString(reader.getAttrAsString("volumnString", null));
            	setOpenString(reader.getAttrAsString("openString", null));
            	setHighString(reader.getAttrAsString("highString", null));
            	setLowString(reader.getAttrAsString("lowString", null));
            	setCloseString(reader.getAttrAsString("closeString", null));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);

		// Mirrors readXML with the same child tag and attribute names, nested inside XML_TAG after
		// the inherited content.
		writer.startTAG("StockTable201109")
			.attr("cateTime", getCateTime())
			.attr("volumnString", getVolumnString())
			.attr("openString", getOpenString())
			.attr("highString", getHighString())
			.attr("lowString", getLowString())
			.attr("closeString", getCloseString())
			.end();
        writer.end();
    }

    public boolean equals(Object ob) {
    	// Two definitions are equal only when all six column names match through ComparatorUtils
    	// and the parent's fields match as well.
    	return ob instanceof StockTableDefinition && 
			ComparatorUtils.equals(((StockTableDefinition)ob).getCateTime(), getCateTime()) &&
			ComparatorUtils.equals(((StockTableDefinition)ob).getVolumnString(), getVolumnString()) &&
			ComparatorUtils.equals(((StockTableDefinition)ob).getOpenString(), getOpenString()) &&
			ComparatorUtils.equals(((StockTableDefinition)ob).getHighString(), getHighString()) &&
			ComparatorUtils.equals(((StockTableDefinition)ob).getLowString(), getLowString()) &&
			ComparatorUtils.equals(((StockTableDefinition)ob).getCloseString(), getCloseString()) &&
			super.equals(ob);
    }
    
    @Override
	public Object clone() throws CloneNotSupportedException {
		// Adds nothing to super.clone; the six fields are Strings, which cannot be changed in
		// place.
		StockTableDefinition cloned = (StockTableDefinition)super.clone();


		return cloned;
	}
}
