/*
 * Binds SMALLINT parameters from Short values, or from strings and other numbers through
 * checkIsString; reads return the driver's object through getIntegerValue.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of short type.
 *
 */
public class ShortTypeHandler extends AbstractSQLTypeHandler {

    /**
     * Constructor
     */
    public ShortTypeHandler() {

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value instanceof Short) {
            ps.setShort(i, ((Short) value).shortValue());
        } else {
            // An Integer such as 42 becomes "42" and is parsed back before binding.
            checkIsString(ps, i, value, jdbcType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String text) throws Exception {
        // The parsed number is narrowed with shortValue to match SMALLINT.
        ps.setShort(i, GeneralUtils.objectToNumber(text, false).shortValue());
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return getIntegerValue(rs, i);
    }

}
