/*
 * Binds DECIMAL parameters from BigDecimal values directly, and from strings or other numbers
 * through checkIsString, which hands the text to parseString; results are read back with
 * getBigDecimal.
 */
package com.fr.data.core.db.handler;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of big decimal type.
 *
 */
public class BigDecimalTypeHandler extends AbstractSQLTypeHandler {

    /**
     * Constructor.
     */
    public BigDecimalTypeHandler() {

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value instanceof BigDecimal) {
            ps.setBigDecimal(i, (BigDecimal) value);
        } else {
            // Strings and other Number types, such as a Double, are turned into text first; values
            // of any other type bind nothing here.
            checkIsString(ps, i, value, jdbcType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String text) throws Exception {
        // Text such as "12.50" keeps its scale; unparsable text throws, and checkIsString then
        // sets NULL and rethrows unless the text was empty.
        ps.setBigDecimal(i, new BigDecimal(text));
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return rs.getBigDecimal(i);
    }

}
