/*
 * Binds DOUBLE parameters from Double values, or from strings and other numbers through
 * checkIsString, and reads the column as the driver's own object.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of double type.
 *
 */
public class DoubleTypeHandler extends AbstractSQLTypeHandler {

    /**
     * Constructor.
     */
    public DoubleTypeHandler() {

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value instanceof Double) {
            ps.setDouble(i, ((Double) value).doubleValue());
        } else {
            // A Float or Integer takes this path: it is turned into text, for instance 2.5f into
            // "2.5", and parsed back.
            checkIsString(ps, i, value, jdbcType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String text) throws Exception {
        // GeneralUtils.objectToNumber parses the text, and a failure here becomes a NULL binding
        // in checkIsString.
        ps.setDouble(i, GeneralUtils.objectToNumber(text, false).doubleValue());
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return dealNull4BasicType(rs, i);
    }

}
