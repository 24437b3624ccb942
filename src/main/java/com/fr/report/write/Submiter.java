/*
 * Contract for one submit step of a write report. setConnection hands in the connection before
 * execute runs. execute receives the report, the data source and an extra-information map.
 * __mod_column_row returns the object with its references adjusted after rows or columns are
 * inserted or deleted.
 */
package com.fr.report.write;

import com.fr.data.TableDataSource;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.report.report.Report;
import com.fr.stable.xml.XMLable;

import java.sql.Connection;
import java.util.Map;

/**
 * 填报提交: 把报表中填写的数据提交出去(写数据库,调用自定义类...).
 */
public interface Submiter extends XMLable {

    /**
     * 执行提交
     * @param report 填报的报表
     * @param source 数据源
     * @param extraInfor 附加信息
     * @throws Exception 提交出错
     */
    public void execute(Report report, TableDataSource source, Map extraInfor) throws Exception;

    /**
     * 是否内置提交
     * @return 内置的返回true
     */
    public boolean isBuiltin();

    /**
     * 插入删除行列时修改引用
     * @param mod 行列修改
     * @return 修改后的对象
     */
    public Object __mod_column_row(MOD_COLUMN_ROW mod);

    /**
     * 提交时使用的数据库连接, 由调用者打开和提交
     * @param conn 连接
     */
    public void setConnection(Connection conn);

    public Connection getConnection();

    public Object clone() throws CloneNotSupportedException;
}
