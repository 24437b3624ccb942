/*
 * Re-reads one record so callers can see the values now stored. getRecord(conn, values) builds a
 * SELECT from the DML config's key WHERE clause and keeps the first matching row as a
 * label-to-value map, cached for the no-argument getRecord. setDMLConfig must be called first;
 * without it every lookup gives the empty map. getPrototype returns a new recorder with no config,
 * so each user holds its own cached record.
 */
package com.fr.write.config;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Where;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads back an updated record by the key values of the DML config.
 */
class UpdateCallBackRecorder implements CallBackRecord {

    private DMLConfig dmlConfig;
    private Map record = Collections.EMPTY_MAP;

    public Map getRecord() {
        return record;
    }

    /**
     * SELECT * FROM table WHERE key1 = ? ...; the first row found, or an empty map when there is
     * no key column or no such row.
     */
    public Map getRecord(Connection conn, Object[] columnValues) {
        // Reset first, so a failed or empty lookup never leaves the previous call's record behind;
        // record is only replaced once a full row map has been built.
        record = Collections.EMPTY_MAP;
        if (dmlConfig == null || dmlConfig.getTable() == null) {
            return record;
        }
        Where where = dmlConfig.generateWhere(conn, columnValues);
        if (!Where.validate(where)) {
            return record;
        }
        Select select = new Select(dmlConfig.getTable(), where, dmlConfig.getDialect(conn));
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = select.createPreparedStatement(conn);
            if (ps == null) {
                return record;
            }
            rs = ps.executeQuery();
            if (rs.next()) {
                ResultSetMetaData meta = rs.getMetaData();
                Map map = new HashMap();
                for (int i = 1, count = meta.getColumnCount(); i <= count; i++) {
                    // Keys are column labels, so an alias in the select replaces the column name,
                    // and a repeated label keeps the later column's value.
                    map.put(meta.getColumnLabel(i), rs.getObject(i));
                }
                record = map;
            }
        } catch (SQLException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
        return record;
    }

    public void setDMLConfig(DMLConfig dmlConfig) {
        this.dmlConfig = dmlConfig;
    }

    public CallBackRecord getPrototype() {
        return new UpdateCallBackRecorder();
    }
}
