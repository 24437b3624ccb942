/*
 * Exposes a multi-field parameter's stored value as a table. The value is a JSON array string kept
 * in one column of the FR_T_<process name> table. The inner data model runs a select on the
 * platform database, reads the first row only and parses it so that each array element becomes a
 * row. Each field name of the parameter becomes a column. If autoIncParaName is set and id is not
 * -1, a where clause restricts the select to that id.
 */
package com.fr.data.impl;

import com.fr.base.MultiFieldParameter;
import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.general.ManagerFactory;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class MultiFieldTableData implements TableData {
	// 从FR_T_<ProcessName>表中查询到的多域参数字段值是JSON数组的串
	private MultiFieldParameter multiPara;
	// 当没有自增ID的时候,id和autoIncParaName都是不存在的

	private int id;
	private String autoIncParaName;

	/**
	 * 传入多域参数的实例
	 * 
	 * @param mfps 多域参数
	 */
	public MultiFieldTableData(MultiFieldParameter mfps) {
		// A null name and id -1 mean no where clause is added to the query.
		this(mfps, null, -1);
	}
	
	/**
     * 构造函数
     */
    public MultiFieldTableData(MultiFieldParameter multiPara, String autoIncParaName, int id) {
		this.multiPara = multiPara;
		this.autoIncParaName = autoIncParaName;
		this.id = id;
	}


    public DataModel createDataModel(Calculator ca) {
		// Every createDataModel overload returns a new model built here; the calculator, command
		// and row count are not used.
		return new MultiFieldDataModel();
	}


    public DataModel createDataModel(Calculator calculator, String cmd) {
		return this.createDataModel(calculator);
	}


    public DataModel createDataModel(Calculator ca, int rowCount) {
		return this.createDataModel(ca);
	}

    
	/**
	 * 获取参数
	 * 
	 * @return 参数
	 */
	public Parameter[] getParameters(Calculator ca) {
		return new Parameter[0];
	}
	
	public void readXML(XMLableReader reader) {
		
	}

	public void writeXML(XMLPrintWriter writer) {		
		
	}
	
	public Object clone() throws CloneNotSupportedException {
		MultiFieldTableData td = (MultiFieldTableData)super.clone();
		// The parameter is cloned too, so the copy does not share it with the original.
		td.multiPara = (MultiFieldParameter)this.multiPara.clone();
		return td;
	}
	
	 private Connection createConnection() {
	    	return PlatformDB4MultiFieldData.getDB();
		}
	 
	 private String createSqlString() { 
		 // For field "a", process "order", autoIncParaName "ID" and id 3 this builds "select a
		 // from FR_T_ORDER where ID=3".
		 return "select " + this.multiPara.getName()  
		 			+ " from FR_T_" + this.multiPara.getProcessName().toUpperCase() 
		 			+ ((autoIncParaName == null || id == -1) ? "" : (" where " + autoIncParaName + "=" + id)); 
	    }
	 
	 private class MultiFieldDataModel extends AbstractDBDataModel {
	    	
	    	private JSONArray ja;
	    	private String[] names;
	    	public MultiFieldDataModel() {
	    		super(MultiFieldTableData.this.createConnection(), MultiFieldTableData.this.createSqlString());
	    	}

			protected void initRowValueStatus() {
				// columnInformations    0       1       2
				//                       filed1  filed2  filed3
				// rows                0 "1"     "2"     "3"
				//                     1 "4"     "5"     "6"

				names = (String[]) multiPara.getAllFiledName().toArray(new String[0]);
				// Any parse or read failure leaves an empty array, so the model then reports zero
				// rows.
				try{	
					ja = new JSONArray();
					// 只读取第一行,该字段的值就是一个JSON数组的串
					if (resultSet.next()) {
						String str = resultSet.getString(1);
					    // Newlines are replaced with <br/> before the string is parsed as JSON.
					    ja = new JSONArray(str.replaceAll("\n", "<br/>"));
					}
				} catch (Exception e) {
					ja = new JSONArray();
				}

				int size = names.length;
				this.columnInformations = new ColumnInformation[size];
		        for (int i = 0; i < size; i++){
		            columnInformations[i] = new ColumnInformation(names[i],1, "String", 255);
		        }
			}

	    	public int getRowCount() throws TableDataException {
	    		// The row count is the array length, so it is valid only after initRowValueStatus
	    		// has run.
	    		return ja.length();
	    	}

	    	public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {	    		
	    		if(hasRow(rowIndex)) {
	    			 try {
	    				JSONObject jo = (JSONObject)ja.get(rowIndex);
						// Each row is a JSONObject keyed by field name; a missing key raises
						// JSONException and yields null.
						return jo.getString(columnInformations[columnIndex].getColumnName());
					} catch (JSONException e) {
						return null;
					}
	    		}
		    		
	    		return null;
	    	}

	    }
	    
	    private static class PlatformDB4MultiFieldData {

	    	private static JDBCDatabaseConnection db = null;

	    	public static JDBCDatabaseConnection getDB() {
	    		// The connection is fetched on first use and then reused by every later model.
	    		if(db == null) {
	    			refreshDB();
	    		}

	    		return db;
	    	}

	    	private synchronized static void refreshDB() {
	    		db = (JDBCDatabaseConnection)ManagerFactory.getConfigProvider().getPlatformConnection();
	    		
	    		// If no platform connection is configured, the embedded finedb database is used
	    		// instead.
	    		if(db == null) {
	    			// 平台数据库为空时，使用内置数据库
	    			db = DBUtils.getEmbeddedDB("finedb", 2);
	    		}
	    	}
	    }

}
