/*
 * Base for chart data definitions that draw from a TableData. It keeps the table data and reports
 * the table's parameters as $-prefixed dependencies. In calcu4ChartData it turns the table into a
 * DataModel, which the subclass's createChartData converts to chart data before createTopChartData
 * is applied. The table data is written and read as a TableData child through DataCoreXmlUtils.
 */
package com.fr.chart.chartdata;

import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.base.chartdata.BaseTableDefinition;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.TopDefinition;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.data.TableDataException;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public abstract class TableDataDefinition extends TopDefinition implements BaseTableDefinition {

	private static final long serialVersionUID = 6650119421972084763L;
    private TableData tableData = null;
    

    /**
     * 设置图表表格数据
     * @param tableData 表格数据
     */
    public void setTableData(TableData tableData){
    	this.tableData = tableData;
    }
    
    /**
     * 返回图表表格数据
     * @return 图表数据
     */
    public TableData getTableData(){
    	return tableData;
    }
    
    /**
     * 返回表格数据创建的图表数据定义
     * @param resultSet 结果集
     * @return 图表数据
     */
    public abstract ChartData createChartData(DataModel resultSet);
    
	public String[] dependence(CalculatorProvider ca) {
		if (getTableData() == null) {
			return new String[0];
		}
		ParameterProvider[] p = getTableData().getParameters((Calculator)ca);
		if (p == null) {
			return new String[0];
		}
		String[] dependence = new String[p.length];
		for (int i = 0; i < p.length; i++) {
			// Parameter names get a leading $ unless they already have one; for example year and
			// $month give $year and $month.
			dependence[i] = p[i].getName().startsWith("$") ? p[i].getName() : ("$" + p[i].getName() );
		}
		return dependence;
	}
	
    public ChartData calcu4ChartData(Calculator calculator) {
    	ChartData chartData4Glyph = null;
    	try{
    		// The work is done on a clone, so createChartData and createTopChartData run on a copy
    		// of this definition.
    		TableDataDefinition tableDataDefinition = (TableDataDefinition)this.clone();
    		if(tableDataDefinition != null){
    			if (tableDataDefinition.getTableData() != null) {
    				DataModel dataModel = tableDataDefinition.getTableData().createDataModel(calculator);
    				// This is an identity check against the shared empty model. The exception it
    				// throws is caught below, so the method logs and returns null instead of chart
    				// data.
    				if (dataModel == DataModel.EMPTY_DATAMODEL) {
    					throw new TableDataException(Inter.getLocText("Chart_Table_Data_Not_Found")+"!");
    				}
    				chartData4Glyph = tableDataDefinition.createChartData(dataModel);
    			}
    			if (chartData4Glyph != null) {
                    chartData4Glyph = tableDataDefinition.createTopChartData(chartData4Glyph, calculator);
    			}
    		}

    	} catch(Exception e) {
    		// Every exception is logged and swallowed. If createTopChartData is the step that
    		// throws, the unprocessed result of createChartData is returned; with no table data
    		// the result is null.
    		FRContext.getLogger().errorWithServerLevel(e.getMessage(), e);
    	}
    	
    	return chartData4Glyph;
    }
    
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);

		if (tableData != null) {
			DataCoreXmlUtils.writeXMLTableData(writer, tableData);
		}
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("TableData".equals(tagName)) {
            	// A null result from reading leaves the current table data in place.
            	TableData tableData = DataCoreXmlUtils.readXMLTableData(reader);
            	if(tableData!=null){
            		setTableData(tableData);
            	}
            }
        }
    }
    
    /**
     * 图表数据定义换名作用
     * @param mod 换名
     */
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod){

    }
    
    public boolean equals(Object ob) {
    	// Compares the table data with ComparatorUtils and then the parent's fields.
    	return ob instanceof TableDataDefinition &&
				ComparatorUtils.equals(((TableDataDefinition)ob).tableData, tableData) && super.equals(ob);
    }
}
