/*
 * Holds a table name, a select clause and a where clause for an SAP simple query, stores them as
 * XML, and turns them into a SimpleGeneralQuerySAPDataModel. createDataModel resolves parameters
 * through the calculator, applies them to the table name and both clauses, and builds the model
 * with the inherited connection name. readXML handles one child node per call. writeXML emits the
 * SGQSAPTableDataAttr, SCS and WCS tags that readXML maps back to the fields.
 */
package com.fr.data.impl.sap;

import com.fr.base.ParameterHelper;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * SAP的table的数据集
 * 对应SAP的简单查询服务接口
 *
 *
 */
public class SimpleGeneralQuerySAPTableData extends SAPTableData {
	private String tableName;
	private String selectClaus;
	private String whereClaus;
	
	public SimpleGeneralQuerySAPTableData() {
		super();
	}
	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public String getTableName() {
		return this.tableName;
	}

	
	public void setSelectClaus(String selectClaus) {
		this.selectClaus = selectClaus;
	}
	
	public String getSelectClaus() {
		return this.selectClaus;
	}
		
	public void setWhereClaus(String whereClaus) {
		this.whereClaus = whereClaus;
	}
		
	public String getWhereClaus() {
		return this.whereClaus;
	}
	
	/**
	 * 根据数据属性及参数设置, 创建相应的数据集.
	 * @param calculate  计算器
	 * @return  table数据集, 表名或查询字段为空时返回null
	 */
	public DataModel createDataModel(Calculator calculate) {
		
		// Only the table name and select clause are required; a blank or null where clause still
		// leads to a model.
		if(StringUtils.isBlank(tableName) || StringUtils.isBlank(selectClaus)){
			return null;
		}

		// Parameters are computed once and shared by the table name and both clauses, so all three
		// see the same values.
		ParameterProvider[] parameters = processParameters(calculate);
		String localTableName = ParameterHelper.analyzeCurrentContextTableData4Templatee(this.tableName, parameters);
		localTableName = trimString(localTableName);
		
		// Each clause comes back as a String[] built with the same parameters.
		String[] realSelectClaus  = rightString(selectClaus, parameters);
		String[] realWhereClaus = rightString(whereClaus, parameters);
		
		// Any return value is not kept; the model receives the same realWhereClaus array given
		// here.
		rightWhereString(realWhereClaus);
		
		return new SimpleGeneralQuerySAPDataModel(connectionName, localTableName, realSelectClaus, realWhereClaus);
	}

	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		// Superclass reading runs first. Unknown tags are ignored, and a missing tableName
		// attribute or a null element value leaves the field unchanged.
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if ("SGQSAPTableDataAttr".equals(name)) {
				String tmpVal;
				if ((tmpVal = reader.getAttrAsString("tableName", null)) != null) {
					this.setTableName(tmpVal);
				}
			}else if("WCS".equals(name)){
				String tmpVal;
				if((tmpVal = reader.getElementValue()) != null){
					this.setWhereClaus(tmpVal);
				}
			}else {
				String tmpVal;
				if("SCS".equals(name)){
					if((tmpVal = reader.getElementValue()) != null){
						this.setSelectClaus(tmpVal);
					}
				}
			}
		}
	}

	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		// This tag is written even when tableName is null, while SCS and WCS are skipped when
		// null, so a read-back leaves those fields at their prior values.
		writer.startTAG("SGQSAPTableDataAttr");
		if (this.tableName != null) {
			writer.attr("tableName", getTableName());
		}
		writer.end();
		if(this.selectClaus != null){
			writer.startTAG("SCS");
			writer.textNode(this.selectClaus);
			writer.end();
		}
		if(this.whereClaus != null){
			writer.startTAG("WCS");
			writer.textNode(this.whereClaus);
			writer.end();
		}
	}


}
