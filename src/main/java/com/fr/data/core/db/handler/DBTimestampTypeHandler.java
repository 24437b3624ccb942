/*
 * Timestamp handler: the inherited conversion yields milliseconds, which are bound as a
 * java.sql.Timestamp so the time of day is sent to the millisecond; reading returns the driver's
 * Timestamp.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The type handler of TIMESTAMP columns.
 */
public class DBTimestampTypeHandler extends AbstractTimeTypeHandler {

    public DBTimestampTypeHandler() {
    }

    @Override
    protected void setPreparedStatementByTime(PreparedStatement ps, int i, long time) throws SQLException {
        ps.setTimestamp(i, new Timestamp(time));
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        // SQL NULL comes back as null.
        return rs.getTimestamp(i);
    }
}
