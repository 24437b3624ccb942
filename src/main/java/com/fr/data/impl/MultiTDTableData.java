/*
 * Keeps an ordered list of distinct, non-blank data set names and resolves each name to a cloned
 * TableData when it is needed. Lookup tries the private TableDataSource first and falls back to
 * the global DatasourceManager. That source is set directly or read from a TableDataMap node.
 * getParameters gathers the parameters of every resolved data set, and the XML methods write and
 * read the names as TDName tags. Equality depends only on the name list, and both extra
 * createDataModel overloads defer to the subclass's createDataModel(Calculator).
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.data.AbstractTableDataSource;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataCoreUtils;
import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 有多个TableData(多个数据集)的TableData
 */
public abstract class MultiTDTableData implements TableData {
	
	/**
	 * Local lookup table for names, checked before the global manager. It is replaced when a
	 * TableDataMap node is read, and it is written out only by writeXMLWithSource.
	 */
	private TableDataSource source;
	
    /*
     * 有多个tabledata
     */
    protected List tableDataNameList = null;

    /**
	 * Constructor. 
	 */
    public MultiTDTableData() {
    	super();
    }

    /**
     * 增加一个TableData
     */
    public boolean addTableData(String name) {
		// Blank names are refused, so the list only ever holds non-blank entries.
		if (StringUtils.isBlank(name)) {
			return false;
		}
		// The list is created on first add, so it stays null until a name is actually stored.
		if (this.tableDataNameList == null) {
			this.tableDataNameList = new ArrayList();
		}
		// Duplicates are refused, so each name appears once. For example, adding "A", "B", "A"
		// leaves [A, B], and the third call returns false.
		if (this.tableDataNameList.contains(name)) {
		    return false;
		}
		this.tableDataNameList.add(name);
		return true;
    }

    /**
     * 返回index对应的TableData名字
     */
    public String getTableDataName(int index) {
        // Out-of-range indexes and a missing list both give null rather than an exception.
        if ((index < 0) ||
        	(this.tableDataNameList == null) ||
        	(index >= this.tableDataNameList.size())) {
		    return null;
		}
		return (String)this.tableDataNameList.get(index);
    }

    /**
     * 返回Tabledata的数目
     * @return 数目
     */    
    public int getTableDataCount() {
        return (this.tableDataNameList == null)? 0 : this.tableDataNameList.size();
    }

    /**
     * 去掉一个TableData
     */
    public boolean removeTableData(String name) {
        if ((name == null) || (this.tableDataNameList == null)) {
    	    return false;
    	}    	
    	// A String argument on the raw List selects remove(Object), which drops the first equal
    	// entry and returns false when the name is absent.
    	return this.tableDataNameList.remove(name);
    }

    /**
     * 去掉所有的TableData
     */    
    public void removeAllTableData() {
        // Dropping the list rather than clearing it makes the count 0, and the next addTableData
        // builds a fresh list.
        this.tableDataNameList = null;
    }

    /**
     * 返回参数
     * @param c 计算器
     */
    public ParameterProvider[] getParameters(Calculator c) {
    	// Every call resolves new clones of all named data sets. Parameters are concatenated in
    	// name order, and duplicates across data sets are kept.
    	List tableDataList = createTableDataList();
    	List parameterList = new ArrayList();
        for (int i = 0; i < tableDataList.size(); i++) {
        	TableData data = (TableData)tableDataList.get(i);
        	// A name that could not be resolved leaves a null slot, which contributes no
        	// parameters.
        	if (data == null) {
        		continue;
        	}
        	ParameterProvider[] ps = data.getParameters(c);
        	for (int j = 0; j < ps.length; j++) {
        		parameterList.add(ps[j]);
        	}
        }
        return (Parameter[])parameterList.toArray(new Parameter[parameterList.size()]);
    }
    
    public void setTableDataSource(TableDataSource source) {
        this.source = source;
    }

    /**
     * 根据名字返回TableData
     * @param name 名字
     * @return TableData
     */    
    protected TableData createTableData(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
    	}
        
        // A name found in the local source is cloned, so the caller gets its own copy. Otherwise
        // the global manager supplies a clone, and any exception there is logged and yields null.
        TableData data = this.source == null ? null : this.source.getTableData(name);
        if (data == null) {
        	try {
				data = DataCoreUtils.getClonedTableData(DatasourceManager.getInstance(), name);
			} catch (Exception exp) {
	            FRLogger.getLogger().error(exp.getMessage(), exp);
			}
        } else {
        	try {
    			data = (TableData)data.clone();
    		} catch (CloneNotSupportedException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
                // A failed clone yields null instead of handing out the shared source entry.
                data = null;
    		}
        }
        return data;
    }
    
    /**
     * 返回TableDataList
     * @return 所有的TableData
     */
    protected List createTableDataList() {
        // The result has one entry per name in the same order, nulls included, so position i
        // matches getTableDataName(i).
        List tableDataList = new ArrayList();
        if (this.tableDataNameList != null) {
			for (int i = 0; i < this.tableDataNameList.size(); i++) {
			    String name = (String)this.tableDataNameList.get(i);
			    TableData data = createTableData(name);
			    tableDataList.add(data);
			}
        }
        return tableDataList;
    }
    
    /**
     * 读取reader
     */    
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled. TDName appends a name through addTableData, so blanks and
        // duplicates are dropped, and TableDataMap replaces the source with a fresh one that reads
        // its own content.
        if(!reader.isChildNode()) {
            return ;
        }
        String tmpName = reader.getTagName();
        if ("TDName".equals(tmpName)) {
            readNode(reader);
        } else if ("TableDataMap".equals(tmpName)) {
        	this.source = new SimpleTableDataSource();
        	this.source.readXML(reader);
        }
    }

    /**
     * Empty concrete subclass, needed so an AbstractTableDataSource can be instantiated while
     * reading XML.
     */
    private static class SimpleTableDataSource extends AbstractTableDataSource {
    }
    
    /**
     * 读取
     */
    protected void readNode(XMLableReader reader) {
        String tmpVal = null;
        if((tmpVal = reader.getElementValue()) != null) {
            addTableData(tmpVal);
        }
    }

    /**
     * 写入writer
     */
    public void writeXML(XMLPrintWriter writer) {
		// Blank names are not written. The index is passed so writeNode can use it; the base
		// version ignores it.
		if ((this.tableDataNameList != null) &&
		    (this.tableDataNameList.size() > 0)) {
		    for (int i = 0; i < this.tableDataNameList.size(); i++) {
                String innerTableDataName = (String)this.tableDataNameList.get(i);
                if (!StringUtils.isBlank(innerTableDataName)) {
                	writeNode(writer, innerTableDataName, i);
                }
            }
        }
    }
    
    /**
     * 写入writer,包含数据连接
     */
    public void writeXMLWithSource(XMLPrintWriter writer) {
    	// Plain writeXML never writes the source, so only this method keeps the TableDataMap
    	// content. The source part comes after the names and only when a source is set.
    	this.writeXML(writer);
    	if (this.source != null) {
    		new XMLOPTableDataSource(this.source).writeXML(writer);
    	}
    }

    /**
     * 写入
     */
    protected void writeNode(XMLPrintWriter writer, String tableDataName, int index) {
    	writer.startTAG("TDName").textNode(tableDataName).end();
    }

    /**
     * Only the name lists are compared, order included; the source plays no part.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MultiTDTableData)) {
		    return false;
		}
		return ComparatorUtils.equals(this.tableDataNameList, ((MultiTDTableData)obj).tableDataNameList);
    }
    
    public Object clone() throws CloneNotSupportedException {
        // The name list is copied into a new list so that adding or removing names on the clone
        // leaves the original alone. The source reference stays shared by the shallow copy.
        MultiTDTableData new_data = (MultiTDTableData)super.clone();
        if (this.tableDataNameList != null) {
            new_data.tableDataNameList = new ArrayList();
            for (int i = 0; i < this.tableDataNameList.size(); i++) {
            	new_data.tableDataNameList.add(this.tableDataNameList.get(i));
            }
        }
        return new_data;
    }

	/**
	 * The name argument is ignored, as is the row count in the next overload.
	 */
	public DataModel createDataModel(Calculator calculator, String name) {
		return createDataModel(calculator);
	}

	public DataModel createDataModel(Calculator calculator, int rowCount) {
		return createDataModel(calculator);
	}

}
