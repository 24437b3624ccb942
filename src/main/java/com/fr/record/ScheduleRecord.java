/*
 * Singleton describing the schedule record table. It holds the column names and JDBC types, which
 * RecordTables also uses to create the table, and createInsert, which builds one row from a
 * schedule message. The optional text columns are added only when a value is given; otherwise they
 * are left out of the insert.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.Record;

import java.sql.Types;
import java.util.Date;

/**
 * 定时调度记录表: one row per schedule run message, like the error record but with a detail
 * message instead of the sql.
 */
public class ScheduleRecord implements Record {

    public static final String TABLE_NAME = "fr_schedulerecord";

    /**
     * Each name constant is paired with the java.sql.Types code of its column; both are used when
     * the table is created and when insert values are bound.
     */
    public static final String TNAME_COLUMNNAME = "tname";
    public static final int TNAME_COLUMNTYPE = Types.VARCHAR;
    public static final String TYPE_COLUMNNAME = "type";
    public static final int TYPE_COLUMNTYPE = Types.TINYINT;
    public static final String SINFO_COLUMNNAME = "sinfo";
    public static final int SINFO_COLUMNTYPE = Types.VARCHAR;
    public static final String MSG_COLUMNNAME = "msg";
    public static final int MSG_COLUMNTYPE = Types.VARCHAR;
    public static final String TRACE_COLUMNNAME = "trace";
    public static final int TRACE_COLUMNTYPE = Types.LONGVARCHAR;
    public static final String LOGTIME_COLUMNNAME = "logtime";
    public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;
    public static final String DETAILMSG_COLUMNNAME = "detailmsg";
    public static final int DETAILMSG_COLUMNTYPE = Types.LONGVARCHAR;

    private static ScheduleRecord SC = new ScheduleRecord();

    private ScheduleRecord() {
    }

    public static ScheduleRecord getInstance() {
        return SC;
    }

    /**
     * @return the insert, or null when logTime is null (nothing to write)
     */
    public Insert createInsert(String templateName, short type, String sinfo,
                               String msg, String trace, Date logTime, String detailMsg) {
        if (logTime == null) {
            return null;
        }
        Insert insert = new Insert(new Table(TABLE_NAME));
        // Template name and type are always added, even when templateName is null; the short is
        // boxed with Short.valueOf to serve as the column value.
        insert.addColumn(TNAME_COLUMNNAME, TNAME_COLUMNTYPE, templateName);
        insert.addColumn(TYPE_COLUMNNAME, TYPE_COLUMNTYPE, Short.valueOf(type));
        // Example: with sinfo and trace null but msg and detailMsg set, the insert holds tname,
        // type, msg, detailmsg and logtime.
        if (sinfo != null) {
            insert.addColumn(SINFO_COLUMNNAME, SINFO_COLUMNTYPE, sinfo);
        }
        if (msg != null) {
            insert.addColumn(MSG_COLUMNNAME, MSG_COLUMNTYPE, msg);
        }
        if (trace != null) {
            insert.addColumn(TRACE_COLUMNNAME, TRACE_COLUMNTYPE, trace);
        }
        if (detailMsg != null) {
            insert.addColumn(DETAILMSG_COLUMNNAME, DETAILMSG_COLUMNTYPE, detailMsg);
        }
        // logtime always goes last, and the check above guarantees it is not null.
        insert.addColumn(LOGTIME_COLUMNNAME, LOGTIME_COLUMNTYPE, logTime);
        return insert;
    }

    public String getTableName() {
        return TABLE_NAME;
    }
}
