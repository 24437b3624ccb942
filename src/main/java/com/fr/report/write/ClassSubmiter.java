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
public class ClassSubmiter extends AbstractSubmiter{

	private String className;

	/**
     * 默认构造函数
     */
	public ClassSubmiter(){

	}

	/**
     * 带参数构造器
	 * @param className 类名
     */
	public ClassSubmiter(String className){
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
		// A new instance of the named class is created on every execute through its no-argument
		// constructor. The class must implement Submiter or the cast fails.
		Submiter submiter = (Submiter)GeneralUtils.classForName(getClassName()).newInstance();
		submiter.execute(report,source,extraInfor);
	}

	/**
	 * 读取XML
	 * @param reader xml读取类
	 */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // className is taken only from a Class element. A missing attribute keeps the previous
        // value.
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
    	// Class is written before Condition; readXML matches on tag names, so the order does not
    	// matter when reading.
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
    
    /**
     * Always null, since this submitter ignores any connection it is given.
     */
    public Connection getConnection() {
        return null;
    }

}
