/*
 * A dictionary whose entries come from a table data, with keys and values read from two column
 * indexes, 0 and 1 by default. When the table data is a NameTableData that resolves to a
 * DBTableData, asTableData renders the query template with the database parameters' defaults in
 * scope. It keeps the rendered text in query, and isShareAvailable allows sharing only while a
 * fresh rendering still matches that text. dependence collects parameter names from the superclass
 * and from the table data's declared parameters. For such a database source with no declared
 * parameters, it reads them from the query text instead.
 */
package com.fr.data.impl;

import com.fr.base.BaseScriptUtils;
import com.fr.base.ParameterHelper;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.base.TemplateUtils;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 以数据集为数据源的数据字典。
 */
public class TableDataDictionary extends FormulaDisplayDictionary {
    /**
     * 数据集
     */
    private TableData tableData;
    
    private transient List kvs;
    
    /**
     * Query text from the last asTableData call, compared in isShareAvailable. It is transient, so
     * serialization does not keep it.
     */
    private transient String query;
    
    /**
     * 构造函数。
     */
    public TableDataDictionary() {
    	this(TableData.EMPTY_TABLEDATA, 0, 1);
    }

    /**
     * 构造函数。
     *
     * @param tableData TableData对象。
     * @param keyColumnIndex key值的列索引。
     * @param valueColumnIndex value对应的列索引。
     */
    public TableDataDictionary(TableData tableData, int keyColumnIndex, int valueColumnIndex) {
        setTableData(tableData);
        setKeyColumnIndex(keyColumnIndex);
        setValueColumnIndex(valueColumnIndex);
    }

    /**
     * 设置 数据集。
     *
     * @param tableData 数据集。
     */
    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    /**
     * 返回 数据集。
     *
     * @return 数据集。
     */
    public TableData getTableData() {
        return this.tableData;
    }

  /**
     * 返回字典依赖的参数名。
     * 数据集没有参数且为数据库数据集时，从其查询语句中分析参数。
     * @param ca 算子。
     * @return 依赖的参数名。
     */
    public String[] dependence(CalculatorProvider ca) {
    	List<String> list = new ArrayList<String>();
    	String[] superDep = super.dependence(ca);
    	if(superDep != null){
    		for(int i = 0; i < superDep.length; i++){
    			list.add(superDep[i]);
    		}
    	}
        if (tableData != null) {
        	// ca must be a Calculator, or this cast throws ClassCastException.
        	ParameterProvider[] pars = tableData.getParameters((Calculator) ca);
        	if(pars == null || pars.length == 0){
        		if(isDBNameTableData((Calculator)ca)){
        			DBTableData db = (DBTableData) ((NameTableData)this.getTableData()).getTableData();
        			// With no declared parameters, names are parsed from the database data set's
        			// raw query, and this branch returns at once with only those names.
        			return BaseScriptUtils.getDependenceByParameter(ParameterHelper.analyze4Parameters(db.getQuery(), true));
        		}
        	}else {
        		for(int i = 0; i < pars.length; i++){
        			ParameterProvider p = pars[i];
        			if(p != null && p.getName() != null ){
        				list.add(p.getName());
        			}
        		}
        	}
        }
        return list.toArray(new String[0]);
    }
    
    /**
     * True only when the held table data is a NameTableData whose data, resolved with this
     * calculator, is a DBTableData.
     */
    private boolean isDBNameTableData(Calculator c) {
		return this.getTableData() instanceof NameTableData
		&& ((NameTableData)this.getTableData()).createTableData(c) instanceof DBTableData;
	}
    
    
	protected TableData asTableData(Calculator c) {
		if(isDBNameTableData(c)){
			// The default-value namespace is pushed only for the rendering and removed right
			// after, so later evaluation with c does not see it.
			ParameterMapNameSpace pn = getDBParameterNameSpace(c);
			c.pushNameSpace( pn);
			DBTableData db = (DBTableData) ((NameTableData)this.getTableData()).getTableData();
			query = TemplateUtils.renderTpl(c, db.getQuery());	
			DBTableData result = new DBTableData(db.getDatabase(), query);
			c.removeNameSpace(pn);
			// The share flag of the source data set carries over to the new DBTableData.
			result.setShare(db.isShare());
			return result;
		}
		return getTableData();
	}
	
	
	/**
	 * Sharing is allowed only for a database source whose query, rendered now, equals the text
	 * from the last asTableData call; e.g. if a changed parameter alters the rendered SQL, the
	 * result is false. This rendering runs without the default-value namespace.
	 */
	protected boolean isShareAvailable(Calculator c) {
		if(super.isShareAvailable(c) && isDBNameTableData(c)){
			DBTableData db = (DBTableData) ((NameTableData)this.getTableData()).getTableData();
			return ComparatorUtils.equals(query,TemplateUtils.renderTpl(c, db.getQuery()));
		}
		return false;
	}
	
	/**
	 * A parameter's own value is added only when the calculator evaluates its name to null and
	 * that value is non-null, so values already in scope take precedence. An evaluation error is
	 * logged and that parameter is skipped.
	 */
	public ParameterMapNameSpace getDBParameterNameSpace(Calculator c){
		DBTableData db = (DBTableData) ((NameTableData)this.getTableData()).getTableData();
		ParameterProvider[] ps = db.getParameters(c);
		Map<String,Object> paraMap = new HashMap<String,Object>();
		for(int i=0; i<ps.length; i++){
			try {
				if(StableUtils.isNull(c.eval(ps[i].getName())) && !StableUtils.isNull(ps[i].getValue()) ) {
					paraMap.put(ps[i].getName(), ps[i].getValue());
				}
			} catch (UtilEvalError e) {
				FRLogger.getLogger().error(e.getMessage());
			}
		}
		return ParameterMapNameSpace.create(paraMap);
	}

    /**
     * 读取XML。
     *
     * @param reader xml文件读入。
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        String tmpVal;

        if(reader.isChildNode()){
            String tmpName = reader.getTagName();
            // Either tag name is accepted, with the same content inside.
            if("TableDataDictAttr".equals(tmpName) || "TableDataMapAttr".equals(tmpName)){
                if ((tmpVal = reader.getAttrAsString("keyColumnIndex", null)) != null) {
                    // Stored indexes count from 1, so an attribute value of 1 becomes column index
                    // 0.
                    setKeyColumnIndex(Integer.parseInt(tmpVal) - 1);
                }
                if ((tmpVal = reader.getAttrAsString("valueColumnIndex", null)) != null) {
                    setValueColumnIndex(Integer.parseInt(tmpVal) - 1);
                }
                // A named reference is set first; a nested TableData element read below replaces
                // it.
                if ((tmpVal = reader.getAttrAsString("tableDataName", null)) != null) {
                    setTableData(new NameTableData(tmpVal));
                }

                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if ("TableData".equals(reader.getTagName())) {
                                setTableData(DataCoreXmlUtils.readXMLTableData(reader));
                            }
                            if ("Condition".equals(reader.getTagName())) {
                                condition = DataCoreXmlUtils.readCondition(reader);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 写XML。
     *
     * @param writer xml文件写入。
     */
    public void writeXML(XMLPrintWriter writer) {
        // super.writeXML writes its part first, and only the table data goes inside
        // TableDataDictAttr.
        super.writeXML(writer);
        writer.startTAG("TableDataDictAttr");
        DataCoreXmlUtils.writeXMLTableData(writer, getTableData());
        writer.end();
    }

    /**
     * Equality adds the table data to the superclass comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TableDataDictionary)) {
            return false;
        }
        return super.equals(obj) &&
                ComparatorUtils.equals(tableData, ((TableDataDictionary) obj).tableData);
    }

    public String toString() {
        return "TableDataDict[" + getTableData() + "]";
    }
}
