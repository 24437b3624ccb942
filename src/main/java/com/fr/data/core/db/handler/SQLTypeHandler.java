package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Binds a value of one JDBC type to a statement parameter and reads it back from a result set.
 */
public interface SQLTypeHandler {

    /**
     * Binds value to the parameter i of ps.
     *
     * @param ps       the statement
     * @param i        1-based parameter index
     * @param value    the value to bind
     * @param jdbcType the java.sql.Types code of the column
     */
    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException;

    /**
     * Reads column i of the current row of rs.
     *
     * @param rs       the result set
     * @param i        1-based column index
     * @param jdbcType the java.sql.Types code of the column
     */
    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException;
}
