/*
 * Binds and reads SQL ARRAY columns through the JDBC Array interface, with no conversion from
 * other Java types.
 */
package com.fr.data.core.db.handler;

import java.sql.Array;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of array type.
 *
 */
public class ArrayTypeHandler implements SQLTypeHandler {

    /**
     * Constructor.
     */
    public ArrayTypeHandler() {
        //do nothing
    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        // Only java.sql.Array values are bound here; any other value, null included, leaves
        // parameter i unset by this method.
        if (value instanceof Array) {
            ps.setArray(i, (Array) value);
        }
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return rs.getArray(i);
    }

}
