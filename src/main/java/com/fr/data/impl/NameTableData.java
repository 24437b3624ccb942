/*
 * TableData that refers to another data set by name. createDataModel first asks the calculator for
 * a shared live model. It then resolves the named TableData and builds a model from it, and
 * finally falls back to DataCoreUtils.getLiveDataModel. Resolution looks in the calculator's
 * TableDataSource attribute, then takes a clone from the DatasourceManager, and caches the result
 * in a transient field. Parameters come from the resolved data, or from a stored procedure of the
 * same name when nothing resolves.
 */
package com.fr.data.impl;

import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 按名字区分的TableData
 */
public class NameTableData implements XMLable, TableData {
    
    private String name;
    /**
     * Filled only by createTableData; getTableData returns it as is, so it is null until
     * resolution has run.
     */
    private transient TableData _tableData; //按名字找到的TableData缓存
    
    /**
     * Constructor. 
     */
    public NameTableData() {
    }
    
    /**
     * 构造函数
     * @param name 名字
     */    
    public NameTableData(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    public TableData getTableData() {
    	return this._tableData;
    }
    
    /**
     * 根据计算器返回数值模型DataModel
     * @param c 计算器
     * @return 数值模型
     */
    @Override
    public DataModel createDataModel(Calculator c) {
    	DataModel resultSet = null;
        /**
         * 当前数据集是否可以共享同一次函数计算结果
         */
    	if (c != null) {
    		// A non-null result from the shared lookup is returned as is, and table data
    		// resolution is skipped.
    		resultSet = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(c, this.name);
    	}
    
        if(resultSet == null) {
            TableData tmpTableData = this.createTableData(c);
            if(tmpTableData != null) {
            	// The own name is passed to the two-argument overload of the resolved data.
            	resultSet = tmpTableData.createDataModel(c, this.name);
            } 
        }
        if (resultSet == null) {
        	// Last fallback, also reached with a null calculator.
        	resultSet = DataCoreUtils.getLiveDataModel(c, this.name);
        }
        return resultSet;
    }
    
    /**
     * The name argument is ignored, as is the row count in the next overload, so both use this
     * instance's name.
     */
    public DataModel createDataModel(Calculator calculator, String name) {
		return createDataModel(calculator);
	}
    
    public DataModel createDataModel(Calculator calculator, int rowCount) {
		return createDataModel(calculator);
	}
    /**
     * 创建TableData
     * @param c 计算器
     * @return TableData
     */
    public TableData createTableData(Calculator c) {
    	// The calculator's source is consulted only while nothing is cached. Once cached, the same
    	// TableData is returned for every later calculator.
    	if (this._tableData == null && c != null) {
			TableDataSource source = (TableDataSource)c.getAttribute(TableDataSource.class);
			if(source != null) {
				this._tableData = source.getTableData(this.name);
			}
		}
    	
        if (this._tableData == null) {
           	DatasourceManager datasourceManager = DatasourceManager.getInstance();
        	try {
            	// A failure here is logged and rethrown as a RuntimeException. Null comes back
            	// only when the global lookup itself returns null.
            	this._tableData= DataCoreUtils.getClonedTableData(datasourceManager, this.name);
			} catch (Exception exp) {
	            FRLogger.getLogger().error(exp.getMessage(), exp);
	            throw new RuntimeException(exp.getMessage(), exp);
			}
        } 
        return this._tableData;
    } 
    
    /**
     * 返回参数
     * @param c 计算器
     * @return 参数
     */
    public ParameterProvider[] getParameters(Calculator c) {
        TableData tmpTableData = this.createTableData(c);
        if(tmpTableData == null) {
        	StoreProcedure storeProcedure = DatasourceManager.getInstance().getProcedure(this.name);
            // Without a stored procedure of that name the result is an empty array, never null.
            return storeProcedure == null? new ParameterProvider[0] : storeProcedure.get_IN_Parameters();
        }
        
        return tmpTableData.getParameters(c);
    }
    
    /**
     * 克隆
     * @return 克隆后的表
     */
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the clone shares the cached TableData.
		return super.clone();
	}
	
	/**
     * 是否相等
     * @param obj 比较对象
     * @return 是否相等
     */
	public boolean equals(Object obj) {
		// Equality uses the name alone, so two instances with different cached data still compare
		// equal.
		return (obj instanceof NameTableData) 
                && (ComparatorUtils.equals(this.name, ((NameTableData)obj).name));
	}
	
	
    /**
     * 读取xml, NAME的标签才有用
     * @param reader xml读取器
     */    
    public void readXML(XMLableReader reader) {
        String tmpVal = null;
        // Only a Name child sets the name, and a null element value keeps the previous one.
        if(reader.isChildNode()) {
            if("Name".equals(reader.getTagName())) {
                if((tmpVal=reader.getElementValue()) != null) {
                    this.name = tmpVal;
                }
            }
        }
    }
    /*
     * (non-Javadoc)
     * @see com.fr.stable.xml.XMLWriter#writeXML(com.fr.stable.xml.XMLPrintWriter)
     *
     *<Name>
     *  Employee
     *</Name>
     *
     */    
    public void writeXML(XMLPrintWriter writer) {
        // The name is written on every call, with no null check.
        writer.startTAG("Name").textNode(this.getName()).end();
    }
    
    public String toString() {
    	return "TableData[" + this.name + "]";
    }
}
