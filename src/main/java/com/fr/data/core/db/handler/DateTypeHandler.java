/*
 * Date handler: the inherited conversion yields milliseconds, which are wrapped in a java.sql.Date
 * for binding; reading returns the driver's java.sql.Date, or null.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of DATE columns.
 */
public class DateTypeHandler extends AbstractTimeTypeHandler {

    public DateTypeHandler() {
    }

    @Override
    protected void setPreparedStatementByTime(PreparedStatement ps, int i, long time) throws SQLException {
        ps.setDate(i, new java.sql.Date(time));
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        // SQL NULL comes back as null.
        return rs.getDate(i);
    }
}
