/*
 * Submits form data through a configured DBManipulation. execute checks the inherited condition,
 * builds a calculator holding the report, the data source, the request parameters and an optional
 * external connection, then hands off to DBCommitWrapper.commit2db. The DBManipulation is created
 * lazily by setDBName, setDmlConfig and readXML. When cells move, __mod_column_row rewrites its
 * column values. A connection passed to setConnection is kept for formulas but is neither opened
 * nor closed here.
 */
package com.fr.report.write;

import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.dml.Table;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.report.report.Report;
import com.fr.report.report.WriteECReport;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.NameSpace;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.service.ESProgressPercent;
import com.fr.write.BuiltInSQLSubmiterProvider;
import com.fr.write.DBCommitWrapper;
import com.fr.write.DBManipulation;
import com.fr.write.DMLReport;
import com.fr.write.WriteException;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.DMLConfig;
import com.fr.write.config.IntelliDMLConfig;

import java.sql.Connection;
import java.util.Map;

/**
 * 模板通过内置SQL实现填报时的提交。
 */
public class BuiltInSQLSubmiter extends AbstractSubmiter implements BuiltInSQLSubmiterProvider {
    
    /**
     * Stays null until a setter or readXML creates it. The getters then return null, but execute
     * expects it to be set.
     */
    private DBManipulation dbManipulation;
    // 公式中若有数据连接需用到这个
    private Connection conn;

    /**
     * 默认构造函数
     */
    public BuiltInSQLSubmiter() {
        super();
    }

    /**
     * 返回DBManipulation
     * @return 数据库配置
     */
    public DBManipulation getDBManipulation(){
        return dbManipulation;
    }

    /**
     * 设置DBManipulation
     * @param dbManipulation 数据库配置
     */
    public void setDBManipulation(DBManipulation dbManipulation) {
        this.dbManipulation = dbManipulation;
    }

    /**
     * 返回当前的DB名字
     * @return 数据库名
     */
    public String getDBName(){
        return dbManipulation == null? null: dbManipulation.getDBName();
    }

    /**
     * 设置数据库连接名称
     * @param dbName 数据库名称
     */
    public void setDBName(String dbName) {
        // setDBName and setDmlConfig share the same lazy creation, so they can be called in either
        // order and still fill one DBManipulation.
        if(dbManipulation==null){
            dbManipulation = new DBManipulation();
        }
        dbManipulation.setDBName(dbName);
    }

    /**
     * 返回当前的DMLConfig
     * @return 当前DMLConfig
     */
    public DMLConfig getDmlConfig(){
        return dbManipulation == null? null: dbManipulation.getDmlConfig();
    }

    /**
     * 设置DMLConfig
     * @param conf DML配置
     */
    public void setDmlConfig(DMLConfig conf) {
        if(dbManipulation==null){
            dbManipulation = new DBManipulation();
        }
        dbManipulation.setDmlConfig(conf);
    }

    /**
     * 执行写库的的操作逻辑
     * @param report 数据填报报表
     * @param source 表数据源
     * @param extraInfor 额外信息，如提交到后台的请求参数
     * @throws java.lang.Exception
     */
    public void execute(Report report, TableDataSource source, Map extraInfor) throws Exception {
        try{
            // A condition that does not evaluate to true ends the submission silently with no
            // write.
            super.execute(report, source, extraInfor);
        }catch(MismatchException ex){
            return;
        }

        // Only WriteECReport instances can be submitted; any other report type raises
        // WriteException.
        if(!(report instanceof WriteECReport)){
            throw new WriteException("Application can only submit the data of form report.");
        }

        Calculator ca = Calculator.createCalculator();
        // extraInfor must be non-null here. The progress tracker is passed on only if the caller
        // supplied one.
        Object pp = extraInfor.get(ESProgressPercent.ES_PROCESS_TAG);
        if(pp!=null){
            ca.setAttribute(ESProgressPercent.ES_PROCESS_TAG, pp);
        }
        // The report is registered under the DMLReport.class key, which differs from the
        // Report.class key the base condition check uses.
        ca.setAttribute(DMLReport.class, report);
        ca.setAttribute(TableDataSource.class, source);
        // 加上ParameterMap参数
        NameSpace ns = ParameterMapNameSpace.create(extraInfor);
        ca.pushNameSpace(ns);
        // 用于公式功能
        String dbName = dbManipulation.getDBName(ca);
        ca.putConnection(dbName, conn);
        try {
            DBCommitWrapper.commit2db(ca, dbManipulation, conn);
        } finally {
            ca.removeNameSpace(ns);
            ca.removeConnection(dbName);
        }
    }

    /**
     *  修改单元格
     */
    public Object __mod_column_row(MOD_COLUMN_ROW mod) {
        // Visits each column config. A ColumnRow value is replaced by its shifted position, a
        // Formula is adjusted in place, and any other value is left as is. For example, when a row
        // is inserted above it, a column bound to A5 could become A6. The mod is returned either
        // way.
        if(getDBManipulation()!=null){
            DMLConfig dmlConfig = getDBManipulation().getDmlConfig();
            int ulen = dmlConfig.getColumnConfigCount();
            for(int ui = 0; ui < ulen; ui++){
                ColumnConfig column = dmlConfig.getColumnConfig(ui);
                Object value = column.getColumnValue();
                if(value instanceof ColumnRow){
                    column.setColumnValue(mod.mod_columnrow((ColumnRow)value));
                }else if(value instanceof Formula){
                    ((Formula)value).modColumnRow(mod);
                }
            }
        }
        return mod;
    }

    /**
     * 当前Submitter是否为内置提交器
     * @return 是内置返回true,否则false
     */
    public boolean isBuiltin() {
        return true;
    }

    /**
     * 读取XML
     * @param reader xml读取类
     */
    public void readXML(XMLableReader reader) {
        // The base class reads Condition first. Every reader event is then also forwarded to
        // dbManipulation.
        super.readXML(reader);
        // 读到属性时新建，防止dbManipulation == null
        if(reader.isAttr()){
            dbManipulation = new DBManipulation();
        }
        dbManipulation.readXML(reader);
    }

    /**
     * Reads a flat layout in which dsName and tableName are attributes and the columns are Column
     * child elements with name and isKey attributes.
     */
    public void readOldXML(XMLableReader reader) {
    	reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if(reader.isAttr()){
					String tmpVal;
		            // setDBName creates the DBManipulation when it is missing.
		            if((tmpVal = reader.getAttrAsString("dsName", null)) != null){
		                setDBName(tmpVal);
		            }
		            // Whenever attributes are read, a fresh IntelliDMLConfig replaces any existing
		            // config. The table is set only when tableName is present.
		            IntelliDMLConfig dmlConfig = new IntelliDMLConfig();
		            setDmlConfig(dmlConfig);
		            if((tmpVal = reader.getAttrAsString("tableName", null)) != null){
		            	dmlConfig.setTable(new Table(tmpVal));
		            }
		            
		        }
				if(reader.isChildNode()){
					String tmpName = reader.getTagName();
					if("Column".equals(tmpName)){
						String columnName = reader.getAttrAsString("name", null);
						boolean key = reader.getAttrAsBoolean("isKey", false);
						// A Column element can arrive before any config exists; in that case one
						// is created here.
						DMLConfig dmlConfig = getDmlConfig();
						if (dmlConfig == null) {
							dmlConfig = new IntelliDMLConfig();
							setDmlConfig(dmlConfig);
						}
						// Each Column is appended in document order. isKey defaults to false when
						// the attribute is absent.
						dmlConfig.addColumnConfig(new ColumnConfig(columnName, DBManipulation.readColumnValue(reader), key, false));
					}
				}
			}
		});
    }

    /**
     * 输出XML
     * @param writer xml输出类
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (dbManipulation != null) {
            dbManipulation.writeXML(writer);
        }
    }

    /**
     * To string
     * @return To string
     */
    public String toString(){
        // Returns an empty string when nothing is configured.
        return dbManipulation == null ? "" : dbManipulation.toString();

    }

    /**
     * Clone
     * @return 克隆
     */
    public Object clone() throws CloneNotSupportedException{
        // dbManipulation is deep-copied so that editing the clone leaves the original alone. The
        // conn reference is still shared.
        BuiltInSQLSubmiter submiter = (BuiltInSQLSubmiter)super.clone();
        if (this.dbManipulation != null) {
            submiter.dbManipulation = (DBManipulation)this.dbManipulation.clone();
        }
        return submiter;
    }
    
    /**
     * 设置数据库连接，用于公式功能
     * @param conn 数据库连接
     */
    public void setConnection(Connection conn) {
        this.conn = conn;
    }
    
    public Connection getConnection() {
        return this.conn;
    }

}
