/*
 * Gives the DAO layer the connection and the one table mapping for ExcelSubmitTask. The mapping
 * stores id as a BIGINT primary key, name as VARCHAR(255) and submitTime as TIMESTAMP, each read
 * from the bean property of the same name.
 */
package com.fr.write.web.excel;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.DAOProperties;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.data.impl.JDBCDatabaseConnection;

import java.sql.Types;

/**
 * Where the Excel submit tasks are kept: the embedded database "excelsubmitdb" of the current
 * environment (in memory when there is none), table FR_EXCEL_SUBMIT_TASK.
 */
public class ExcelSubmitJDBCProperties implements DAOProperties {

    public static final String DB_NAME = "excelsubmitdb";

    public static final String TABLE_NAME = "FR_EXCEL_SUBMIT_TASK";

    private static final ObjectTableMapper TASK_MAPPER = new ObjectTableMapper(ExcelSubmitTask.class,
            new Table(TABLE_NAME),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                    new CommonFieldColumnMapper("name", Types.VARCHAR, "name", new ColumnSize(255), true),
                    new CommonFieldColumnMapper("submitTime", Types.TIMESTAMP, "submitTime", new ColumnSize(0), true)
            });

    public JDBCDatabaseConnection getDatabaseConnection() {
        // The embedded database is looked up by DB_NAME on every call.
        return DBUtils.getEmbeddedDB(DB_NAME, 5);
    }

    public ObjectTableMapper[] getObjectTableMappers() {
        // A new array is returned each call, so a caller replacing an entry cannot change what
        // later callers get; the mapper inside is the shared static one.
        return new ObjectTableMapper[]{TASK_MAPPER};
    }
}
