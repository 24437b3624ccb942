/*
 * Delegates submission to a class named at runtime. Once the inherited condition passes, execute
 * loads className, creates an instance with the no-argument constructor, and forwards the same
 * report, source and extra information to it. The class name is stored as the className attribute
 * of a "Class" element, written ahead of the Condition element. Connections are not supported:
 * setConnection ignores its argument and getConnection returns null.
 */
package com.fr.report.write;

import com.fr.data.TableDataSource;
import com.fr.general.GeneralUtils;
import com.fr.report.report.Report;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.Connection;
import java.util.Map;

/**
 * 模板填报时的提交封装的基于JAVA CLASS的提交。
 */
public class CompatibleClassSubmiter extends AbstractSubmiter{

	/**
	 * Fully qualified name of a Submiter implementation, loaded through GeneralUtils.classForName.
	 */
	private String className;

	/**
     * 默认构造函数
     */
	public CompatibleClassSubmiter(){

	}

	/**
     * 带参数构造器
	 * @param className 类名
     */
	public CompatibleClassSubmiter(String className){
		setClassName(className);
	}

	/**
	 * 返回类名
	 * @return 类名
	 */
	public String getClassName(){
		return className;
	}

	/**
	 * 设置类名
	 * @param className 提交类名
	 */
	public void setClassName(String className){
		this.className = className;
	}

	/**
	 * 执行写库的的操作逻辑
     * @param report 数据填报报表
     * @param source 表数据源
     * @param extraInfor 额外信息，如提交到后台的请求参数
     * @throws java.lang.Exception
	 */
	public void execute(Report report, TableDataSource source,Map extraInfor) throws Exception {
        try{
            super.execute(report, source, extraInfor);
        }catch(MismatchException ex){
            return;
        }
		// A new instance is created on every call, so no state carries over between submissions.
		// The loaded class must implement Submiter, or the cast throws ClassCastException.
		Submiter submiter = (Submiter)GeneralUtils.classForName(getClassName()).newInstance();
		submiter.execute(report,source,extraInfor);
	}

	/**
	 * 读取XML
	 * @param reader xml读取类
	 */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The Condition element is read by the super call; only the Class element is handled here.
        // A missing className attribute leaves the current name unchanged.
        if (reader.isChildNode() && reader.getTagName().equals("Class")) {
        	String tmpVal;
            if ((tmpVal = reader.getAttrAsString("className", null)) != null) {
                setClassName(tmpVal);
            }
        }
    }

	/**
	 * 输出XML
	 * @param writer xml输出类
	 */
    public void writeXML(XMLPrintWriter writer) {
    	// The Class element is always written, before the Condition element.
    	writer.startTAG("Class").attr("className",getClassName()).
    		end();
    	super.writeXML(writer);
    }
    
    /**
     * 给公式提供连接，这里不支持这个功能
     * @param conn 数据库事务连接
     */
    public void setConnection(Connection conn) {
        
    }
    
    public Connection getConnection() {
        return null;
    }

}
