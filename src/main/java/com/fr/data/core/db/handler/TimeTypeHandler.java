/*
 * Supplies the TIME-specific steps for AbstractTimeTypeHandler: binding a millisecond value as
 * java.sql.Time and reading the column with getTime.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

/**
 * The TypeHandler of Time.
 *
 */
public class TimeTypeHandler extends AbstractTimeTypeHandler{

    /**
     * Constructor
     */
    public TimeTypeHandler(){

    }

    @Override
    protected void setPreparedStatementByTime(PreparedStatement ps, int i,long time) throws SQLException {
        // time is in milliseconds since the epoch, the unit java.sql.Time expects.
        ps.setTime(i, new Time(time));
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException{
        return rs.getTime(i);
    }

}
