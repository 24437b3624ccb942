/*
 * Describes how rows from a named SAP data set are sent into a table of a named database: the
 * submit strategy (insert, smart, update or delete, numbered 0 to 3), the target Table and an
 * ordered list of per-column settings. readXML rebuilds it from attributes plus Table and SAPCC
 * children, writeXML emits the same structure under SAPTRANSFER, and clone gives the copy its own
 * list and Table.
 */
package com.fr.data.impl.sap;

import com.fr.data.core.db.dml.Table;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * SAP数据导向
 *
 */
public class SAPTransfer implements XMLable {
	/**
	 * XMLTAG
	 */
    public static final String XML_TAG = "SAPTRANSFER";
    
    /**
     * 提交策略类型：增加
     */
    public static final int SUBMIT_TYPE_INSERT = 0;
    
    /**
     * 提交策略类型：智能
     */
    public static final int SUBMIT_TYPE_INTELLI = 1;
    
    /**
     * 提交策略类型：更新
     */
    public static final int SUBMIT_TYPE_UPDATE = 2;
    
    /**
     * 提交策略类型：删除
     */
    public static final int SUBMIT_TYPE_DELETE = 3;
    
    /**
     * SAP数据集名称
     */
    private String SAPTableDataName;
    
    /**
     * 数据库名
     */
    private String exportDataBaseName;
    
    /**
     * 表名
     */
    private Table exportTable;
    
    /**
     * 类型
     */
    private int submitType; 
    
    /**
     * 列设置
     */
    private List columnConfigList;
    
    /**
     * New transfers default to insert and start with an empty column list, so getColumnConfigCount
     * is 0 and the list is never null.
     */
    public SAPTransfer() {
        submitType = SUBMIT_TYPE_INSERT;
        columnConfigList = new ArrayList();
    }

    public String getSAPTableDataName() {
    	return SAPTableDataName;
    }

    public void setSAPTableDataName(String sAPTableDataName) {
    	SAPTableDataName = sAPTableDataName;
    }
    
    public String getExportDataBaseName() {
        return exportDataBaseName;
    }

    public void setExportDataBaseName(String exportDataBaseName) {
        this.exportDataBaseName = exportDataBaseName;
    }
    
    public Table getExportTable() {
        return exportTable;
    }

    public void setExportTable(Table exportTable) {
        this.exportTable = exportTable;
    }
    
    public int getColumnConfigCount() {
        return columnConfigList.size();
    }

    /**
     * 新增列设置
     * @param config
     */
    public void addColumnConfig(SAPTransferColumnConfig config) {
        columnConfigList.add(config);
    }

    
    /**
     * 获得指定列的设置
     * @param index
     * @return
     */
    public SAPTransferColumnConfig getColumnConfig(int index) {
        // An index out of range throws from the list; entries are returned by reference, so
        // changing one changes this transfer.
        return (SAPTransferColumnConfig)columnConfigList.get(index);
    }
    
    /**
     * 
     * 清空列设置
     */
    public void removeAllColumnConfig() {
        columnConfigList.clear();
    }
    
    public SAPTransferColumnConfig[] getColumnConfigs() {
        // Returns a new array on each call, but its elements are the stored configs themselves.
        return (SAPTransferColumnConfig[])columnConfigList.toArray(new SAPTransferColumnConfig[0]);
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }
    
    public void readXML(XMLableReader reader) {
    	if(reader.isAttr()) {
    		// The attribute phase comes before the children, so clearing here drops old column
    		// settings before the SAPCC children are appended. A missing stype falls back to
    		// SUBMIT_TYPE_INSERT.
    		removeAllColumnConfig();
    		SAPTableDataName = reader.getAttrAsString("sapname", null);
    		exportDataBaseName =  reader.getAttrAsString("dbname", null);
    		submitType = reader.getAttrAsInt("stype", SAPTransfer.SUBMIT_TYPE_INSERT);
    	} else if(reader.isChildNode()){
    		String tagName = reader.getTagName();
    		if("Table".equals(tagName)) {
    			exportTable = new Table();
    			reader.readXMLObject(exportTable);
    		}else if(SAPTransferColumnConfig.XML_TAG.equals(tagName)){
    			SAPTransferColumnConfig cc = new SAPTransferColumnConfig();
    			reader.readXMLObject(cc);
    			addColumnConfig(cc);
    		}
    	}
    }

    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG)
    		.attr("sapname", SAPTableDataName)
    		.attr("dbname", exportDataBaseName)
    		.attr("stype", submitType);
	    	
	    	// The Table is written before the column settings; readXML accepts either order
	    	// because it dispatches on tag name.
	    	if(exportTable != null) {
	    		exportTable.writeXML(writer);
	    	}
	    	
	    	for(int i = 0; i < columnConfigList.size(); i++) {
	    		((SAPTransferColumnConfig)columnConfigList.get(i)).writeXML(writer);
	    	}
    	
	    writer.end();
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        SAPTransfer s = (SAPTransfer)super.clone();
        // The copy gets a fresh list, so adding or removing configs does not affect the original,
        // but the config objects inside are shared; the Table is cloned separately when present.
        s.columnConfigList = new ArrayList();
        for(int i = 0; i < columnConfigList.size(); i++){
            s.columnConfigList.add(columnConfigList.get(i));
        }
        
        if(exportTable != null) {
            s.exportTable = (Table)exportTable.clone();
        }
        return s;
    }
}
