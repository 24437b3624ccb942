/*
 * Builds insert statements for the fr_errrecord table through one shared instance, mapping each
 * argument to a named, typed column. The insert is returned to the caller for execution;
 * DBRecordManager hands it to its JdbcTemplate.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.Record;

import java.sql.Types;
import java.util.Date;

/**
 * 错误记录表.
 *
 */
public class ErrorRecord implements Record {

	public static final String TABLE_NAME = "fr_errrecord";
    
    //模块名
    public static final String TNAME_COLUMNNAME = "tname";
    public static final int TNAME_COLUMNTYPE = Types.VARCHAR;
    //模块执行状态
    public static final String TYPE_COLUMNNAME = "type";
    public static final int TYPE_COLUMNTYPE = Types.TINYINT;
    public static final String SINFO_COLUMNNAME = "sinfo";
    public static final int SINFO_COLUMNTYPE = Types.VARCHAR;
    public static final String MSG_COLUMNNAME = "msg";
    public static final int MSG_COLUMNTYPE = Types.VARCHAR;
    public static final String TRACE_COLUMNNAME = "trace";//大文本类型
    public static final int TRACE_COLUMNTYPE = Types.LONGVARCHAR;
	//记录时间
    public static final String LOGTIME_COLUMNNAME = "logtime";
    public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;
    

    /**
     * Single shared instance; the private constructor keeps getInstance the only way to obtain
     * one.
     */
    private static ErrorRecord SC = new ErrorRecord();

    /**
     * 构造函数
     */
    private ErrorRecord() {

    }

    /**
     * 取得实例
     * @return 实例函数
     */
    public static ErrorRecord getInstance() {
        return SC;
    }

    /*
     * 创建插入
     */
    public Insert createInsert(String templateName, short type, String sinfo,
                               String msg, String trace, Date logTime, String sqlInfo) {
        // Without a log time no row is built; DBRecordManager.executeInsert treats the null as
        // nothing to write.
        if (logTime == null) {
            return null;
        }

        Insert insert = new Insert(new Table(TABLE_NAME));
        insert.addColumn(TNAME_COLUMNNAME, TNAME_COLUMNTYPE, templateName);
        // The short is boxed so it can be bound to the TINYINT column.
        insert.addColumn(TYPE_COLUMNNAME, TYPE_COLUMNTYPE, new Short(type));
        // The sql column is always included, even when sqlInfo is null.
        insert.addColumn("sql", Types.VARCHAR, sqlInfo);
        // sinfo, msg and trace are left out of the insert entirely when null rather than bound as
        // null values.
        if (sinfo != null) {
            insert.addColumn(SINFO_COLUMNNAME, SINFO_COLUMNTYPE, sinfo);
        }
        if (msg != null) {
            insert.addColumn(MSG_COLUMNNAME, MSG_COLUMNTYPE, msg);
        }
        if (trace != null) {
            insert.addColumn(TRACE_COLUMNNAME, TRACE_COLUMNTYPE, trace);
        }
        insert.addColumn(LOGTIME_COLUMNNAME, LOGTIME_COLUMNTYPE, logTime);
        return insert;
    }

    /**
     * 取得表名
     * @return 返回表名
     */
    public String getTableName() {
        return TABLE_NAME;
    }


}
