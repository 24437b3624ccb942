/*
 * Binds INTEGER, and NUMERIC through the default factory, from Integer values or from text through
 * checkIsString. Reads go through getIntegerValue, which returns the driver's object.
 */
package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of integer type.
 *
 */
public class IntegerTypeHandler extends AbstractSQLTypeHandler {

    /**
     * Constructor.
     */
    public IntegerTypeHandler() {

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value instanceof Integer) {
            ps.setInt(i, ((Integer) value).intValue());
        } else {
            checkIsString(ps, i, value, jdbcType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String text) throws Exception {
        // String input is bound as a BigDecimal, not an int, so "7.5" is sent with its fraction.
        ps.setBigDecimal(i, new BigDecimal(text));
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return getIntegerValue(rs, i);
    }

}
