/*
 * Describes how a table widget shows table data. It holds the table name, a title-row flag, the
 * row height, column widths by index, every model column name, and the chosen subset of displayed
 * column names. createAttrResult turns this into a JSON object with head, columnWidth, rowHeight
 * and showHead, plus tablecontent rows when the named table data is found or the name is the
 * example. readXML and writeXML persist the same fields as config, columnWidth, modelList and
 * columnList child tags. clone gives the copy its own lists.
 */
package com.fr.form.data;

import com.fr.base.BaseXMLUtils;
import com.fr.base.DynamicNumberList;
import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

public class DataTableConfig implements XMLable{
	public static final String 		    XML_TAG				   = "tableDataConfig";
    /**
     * Set up by the static block as the example table with columns class, count and price. These
     * match, in order, the three sample values createAttrResult puts out when no data is found.
     */
    public static final DataTableConfig DEFAULT_TABLE_DATA_CONFIG = new DataTableConfig();
    public static final String          EXAMPLE = "example";
    
    static{        
    	DEFAULT_TABLE_DATA_CONFIG.tableName = EXAMPLE;
    	DEFAULT_TABLE_DATA_CONFIG.columnNameList.add("class");
    	DEFAULT_TABLE_DATA_CONFIG.modelNameList.add("class");
    	
    	DEFAULT_TABLE_DATA_CONFIG.columnNameList.add("count");
    	DEFAULT_TABLE_DATA_CONFIG.modelNameList.add("count");
    	
    	DEFAULT_TABLE_DATA_CONFIG.columnNameList.add("price");
    	DEFAULT_TABLE_DATA_CONFIG.modelNameList.add("price");
    }
        
    private String tableName;
	private boolean showTitle;
	/**
	 * modelNameList holds every column the source offers, while columnNameList holds the ones
	 * displayed. setColumns keeps the second a selection from the first.
	 */
	private ArrayList modelNameList =new ArrayList();
    private ArrayList columnNameList =new ArrayList();
    private DynamicNumberList columnWidthList_DEC= new DynamicNumberList(50);
	private int rowHeight=30;
	
	public DataTableConfig() {
		this(null,null);
	}
		
	
	/**
	 * showTitle starts true. When data is given, a data model is built with a fresh calculator,
	 * and each column name is copied into both lists, so every column starts displayed. A
	 * TableDataException is logged and leaves both lists empty. The no-argument constructor passes
	 * null, so its lists start empty.
	 */
	public DataTableConfig(String tableName, TableData data) {
		super();
		showTitle=true;
		this.tableName = tableName;
		if(data!=null){
			try {
				DataModel model=data.createDataModel(Calculator.createCalculator());
				int l=model.getColumnCount();
				for(int i=0;i<l;i++){
					this.columnNameList.add(model.getColumnName(i));
					modelNameList.add(model.getColumnName(i));
				}
			} catch (TableDataException e) {
                FRContext.getLogger().error(e.getMessage(), e);
			}
		}
	}

	/**
	 * @Discription  get table data's name
	 * @return String
	 */
	public String getTableDataName() {
		return tableName;
	}
	
	/**
	 * @Discription  set table data's name 
	 * @param name
	 * @return void
	 */
	public void setTableName(String name){
		tableName = name;
	}
	
	/**
	 * en:set showTitle
	 * zh:设置是否显示标题
	 * @param showTitle
	 */
	public void setShowTitle(boolean showTitle){
		this.showTitle=showTitle;
	}
	
	/**
	 * en: get showtitle property
	 * zh: 是否显示标题行
	 * @return boolean
	 */
	public boolean showTitle(){
		return showTitle;
	}
	
	/**
	 * en: get Column count
	 * zh: 获取列数
	 * @return int
	 */
	public int getColumnCount() {
		return columnNameList.size();
	}
	
	/**
	 * en: get column Name
	 * zh: 获取列名
	 * @param column
	 * @return String
	 */
	public String getColumnName(int column) {
		// Indexes the displayed columns, not the model columns.
		return (String) columnNameList.get(column);
	}

	/**
	 * en: set column name, currently does nothing
	 * zh: 设置列名，目前不做任何处理
	 * @param column
	 * @param title
	 */
	public void setTitle(int column, String title) {
	}
	
	/**
	 * en: get column width
	 * zh: 获取列宽
	 * @param column
	 * @return int
	 */
	public int getColumnWidth(int column){
		return columnWidthList_DEC.get(column);
	}
	
	/**
	 * en: set column width
	 * zh: 设置列宽
	 * @param column
	 * @param width
	 */
	public void setColumnWidth(int column,int width){
		this.columnWidthList_DEC.set(column, width);
	}

	/**
	 * en: get Row height
	 * zh: 获取行高
	 * @return int
	 */
	public int getRowHeight() {
		return rowHeight;
	}
	
	public void setRowHeight(int height){
		rowHeight=height;
	}

	/**
	 * en: get Row count
	 * zh: 获取行数
	 * @return int
	 */
	public int getRowCount() {
		// Always 1, whatever the data holds.
		return 1;
	}

	/**
	 * en: set columns
	 * zh: 设置列
	 * @param columns
	 * @return void
	 */
	public void setColumns(String[] columns) {
		// Rebuilds the displayed list in the argument's order, dropping names not in the model
		// list. For example, model [class, count, price] with [price, foo, class] gives [price,
		// class]. Widths stay keyed by position and are not reordered with the names.
		columnNameList.clear();
		for(int i=0;i<columns.length;i++){
			if(modelNameList.contains(columns[i])){
				columnNameList.add(columns[i]);
			}
		}
	}
	
	public JSONObject createAttrResult(Calculator widgetCalculator) {		
		//组装前端所需格式的JSON
		JSONArray title = new JSONArray();
		JSONArray columnWidth = new JSONArray();
		for(int i=0;i<columnNameList.size();i++){
			title.put(columnNameList.get(i));
			// The width is read by displayed position i, so it follows the column at that
			// position.
			columnWidth.put(columnWidthList_DEC.get(i));
		}
		JSONObject jo = new JSONObject();

		try {
			jo.put("head", title
                    ).put("columnWidth", columnWidth
                    ).put("rowHeight", rowHeight
                    ).put("showHead", showTitle);

			
		} catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
		}
		//组装数据，没有数据集时只有示例表才填入示例数据
		TableData tableData = DataCoreUtils.getTableData(widgetCalculator, tableName);
		// When the table data is not found and the name is not the example, the result has no
		// tablecontent key.
		if(tableData != null) {
			createJo(widgetCalculator, tableData, jo);
		} else if(ComparatorUtils.equals(tableName, EXAMPLE)) {
		    JSONArray  contentData = new JSONArray();
            JSONArray rowData = new JSONArray().put("Apple").put(2).put("$10");
            contentData.put(rowData);
            try {
                jo.put("tablecontent", contentData);
            } catch (JSONException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
		}
		
		return jo;
	}

    /**
     * Maps each displayed column to the model column with the same name, then writes one row per
     * model row in displayed order. For example, displayed [price, class] over model [class,
     * count, price] gives columnIndex [2, 0]. A displayed name the model lacks stays -1 and yields
     * "" in every row. With a repeated displayed name, only its first position gets the index. If
     * any step throws, the error is logged and no tablecontent is added, because the put comes
     * last.
     */
    private void createJo(Calculator widgetCalculator, TableData tableData, JSONObject jo) {
        DataModel dm= tableData.createDataModel(widgetCalculator);
		String[] columnNames = (String[])columnNameList.toArray(new String[0]);
		int[] columnIndex = new int[columnNames.length];
		for(int i = 0; i < columnIndex.length; i++) {
			columnIndex[i] = -1;
		}
		try {
			for(int i=0; i<dm.getColumnCount(); i++) {
                int index = ArrayUtils.indexOf(columnNames, dm.getColumnName(i));
				if (index != -1) {
					columnIndex[index] = i;
				}
			}

			JSONArray  contentData = new JSONArray();
           for(int i = 0; i < dm.getRowCount() ; i++){

                JSONArray rowData = new JSONArray();
				for(int k = 0; k < columnIndex.length;k++){
					if( columnIndex[k] != -1) {
						Object data= dm.getValueAt(i, columnIndex[k]);					
						rowData.put(data);
					} else {//数据集中找不到该列时留空
						rowData.put("");
					}
				}
                contentData.put(rowData);
            }           
			jo.put("tablecontent", contentData);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }
    
    public void readXML(XMLableReader reader) {
		// Each child tag is handled as the reader reaches it. modelList and columnList replace the
		// current lists rather than adding to them.
		if (reader.isChildNode()){
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "config")){
            	// The attribute is spelled showTilte, the same spelling writeXML uses, so a round
            	// trip keeps the flag. Missing attributes fall back to true, 30 and an empty name.
            	showTitle = reader.getAttrAsBoolean("showTilte", true);
            	rowHeight = reader.getAttrAsInt("rowHeight", 30);
            	tableName = reader.getAttrAsString("tableName", "");         	
            } else if(ComparatorUtils.equals(tagName, "modelList")){
            	modelNameList = new ArrayList();
            	reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()){
				            String tagName = reader.getTagName();				            
				            if (ComparatorUtils.equals(tagName, "modelName")){
	            				modelNameList.add(reader.getAttrAsString("name", ""));
				            }
						}
					}
				});
            } else if(ComparatorUtils.equals(tagName, "columnList")){
            	columnNameList=new ArrayList();
            	reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()){
				            String tagName = reader.getTagName();				            
				            if (ComparatorUtils.equals(tagName, "columnName")){
				               	columnNameList.add(reader.getAttrAsString("name", ""));
				            }
						}
					}
				});
            }else if (ComparatorUtils.equals(tagName,"columnWidth")){
            	columnWidthList_DEC=BaseXMLUtils.readDynamicNumberList(reader);
            }
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// These attribute names must stay in step with readXML for a written config to read back
		// the same.
		writer.startTAG("config").attr("showTilte", showTitle)
					.attr("rowHeight", rowHeight)
					.attr("tableName",tableName)
					.end();
		writer.startTAG("columnWidth");
		BaseXMLUtils.writeDynamicNumberList(writer, columnWidthList_DEC);
		writer.end();
		writer.startTAG("modelList");
		for(int i=0;i<modelNameList.size();i++){
			writer.startTAG("modelName").attr("name",modelNameList.get(i).toString()).end();
		}
		writer.end();
		writer.startTAG("columnList");
		for(int i=0;i<columnNameList.size();i++){
			writer.startTAG("columnName").attr("name",columnNameList.get(i).toString()).end();
		}
		writer.end();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		// super.clone copies fields shallowly, so the two name lists and the width list are
		// replaced with copies. Without that, editing columns on the clone would change the
		// original.
		DataTableConfig tc=(DataTableConfig)super.clone();
		tc.modelNameList = new ArrayList();
		tc.modelNameList.addAll(modelNameList);
		tc.columnNameList = new ArrayList();
		tc.columnNameList.addAll(columnNameList);
		tc.columnWidthList_DEC=(DynamicNumberList)columnWidthList_DEC.clone();
		return tc;
	}
}
