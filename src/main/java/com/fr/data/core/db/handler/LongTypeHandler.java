/*
 * Binds BIGINT parameters from Long values, or from strings and other numbers through
 * checkIsString; reads return the driver's own object.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of long type.
 *
 */
public class LongTypeHandler extends AbstractSQLTypeHandler {

    /**
     * Constructor
     * */
    public LongTypeHandler() {

    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String text) throws Exception {
        // The parsed number is narrowed with longValue before binding.
        ps.setLong(i, GeneralUtils.objectToNumber(text, false).longValue());
    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value instanceof Long) {
            ps.setLong(i, ((Long) value).longValue());
        } else {
            // A number whose toString uses exponent notation, such as the Double 1.0E10, is
            // rewritten by StableUtils before parsing.
            checkIsString(ps, i, value, jdbcType);
        }
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return dealNull4BasicType(rs, i);
    }

}
