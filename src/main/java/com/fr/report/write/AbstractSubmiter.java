/*
 * Base class for form submitters. It holds an optional condition formula, evaluates that formula
 * in execute before a subclass writes any data, and stores it as a "Condition" XML child element.
 * Subclasses call super.execute first and treat MismatchException as "skip this submission", not
 * as an error. Because the condition is written only when it is non-blank, readXML leaves it null
 * when the element is absent.
 */
package com.fr.report.write;

import com.fr.base.FRContext;
import com.fr.data.TableDataSource;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.report.core.namespace.SimpleCellValueNameSpace;
import com.fr.report.report.Report;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

/**
 * 模板填报时的提交。
 */
public abstract class AbstractSubmiter implements Submiter {
    
	/**
	 * Formula text for the condition. When it is null or blank, execute performs no check and
	 * submission always goes ahead.
	 */
	private String condition;

	/**
	 * 返回条件
	 * @return 条件
	 */
    public String getCondition() {
        return condition;
    }

	/**
	 * 设置条件
	 * @param condition 提交条件
	 */
    public void setCondition(String condition) {
        this.condition = condition;
    }

	/**
	 * 执行写库的的操作逻辑
	 * @param report 数据填报报表
	 * @param source 表数据源
	 * @param extraInfor 额外信息，如提交到后台的请求参数
     * @throws java.lang.Exception
	 */
    public void execute(Report report, TableDataSource source, Map extraInfor) throws Exception {
        //首先判断是否满足条件，只有满足条件才执行提交
        if(!StringUtils.isBlank(condition) ){
            // The calculator gets the cell-value namespace plus the report and data source as
            // attributes, so the condition can refer to cells of the report being submitted.
            Calculator cal = Calculator.createCalculator();
            cal.pushNameSpace(SimpleCellValueNameSpace.getInstance());
            cal.setAttribute(Report.class, report);
            cal.setAttribute(TableDataSource.class, source);
            Object result = cal.evalValue(condition);
            // A result that ComparatorUtils does not treat as equal to Boolean.TRUE rejects the
            // submission. For example, a null result or a result of false both lead to the
            // exception.
            if(!ComparatorUtils.equals(Boolean.TRUE, result)){
                FRContext.getLogger().info("The condition " + condition + " is non-compliance");
                // Subclass execute methods catch this and return quietly, so a failed condition
                // skips the write without raising an error.
                throw new MismatchException();
            }
        }
    }
    
    /**
	 *  修改单元格
	 */
	public Object __mod_column_row(MOD_COLUMN_ROW mod) {
		return mod;
	}


	/**
	 * 当前Submitter是否为内置提交器
	 * @return 是内置返回true,否则false
	 */
	public boolean isBuiltin() {
		return false;
	}

	/**
	 * 读取XML
	 * @param reader xml读取类
	 */
    public void readXML(XMLableReader reader) {
        // Only a child element named Condition is handled here. Subclasses call this first and
        // then read their own tags from the same reader.
        if(reader.isChildNode()){
        	String tagname = reader.getTagName();
        	if("Condition".equals(tagname)){
        		setCondition(reader.getElementValue());
        	}
        }
    }

	/**
	 * 输出XML
	 * @param writer xml输出类
	 */
    public void writeXML(XMLPrintWriter writer) {
        if(StringUtils.isNotBlank(condition)){
        	writer.startTAG("Condition").textNode(condition).end();
        }
    }

    /**
     * Clone
     * @return 克隆
     */
    public Object clone() throws CloneNotSupportedException{
        // This is a shallow clone; the condition string is shared, which is harmless because
        // strings are immutable.
        AbstractSubmiter submiter = (AbstractSubmiter)super.clone();
        return submiter;
    }

    
}
