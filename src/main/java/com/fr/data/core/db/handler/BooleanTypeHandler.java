/*
 * Binds BIT and BOOLEAN parameters from booleans, numbers or words, and reads them back as
 * Boolean, or null for SQL NULL.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of BIT and BOOLEAN columns.
 */
public class BooleanTypeHandler implements SQLTypeHandler {

    public BooleanTypeHandler() {
    }

    /**
     * A Boolean binds as it is, a number is true when not zero, a text is true for "true", "1",
     * "yes", "y" (any case); null binds SQL NULL.
     */
    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value == null) {
            ps.setNull(i, jdbcType);
        } else if (value instanceof Boolean) {
            ps.setBoolean(i, ((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
            // Any non-zero number is true, fractions included: 0.5 binds true, while 0 and 0.0
            // bind false.
            ps.setBoolean(i, ((Number) value).doubleValue() != 0);
        } else {
            String text = value.toString().trim();
            if (text.length() == 0) {
                ps.setNull(i, jdbcType);
            } else {
                // Every other text is false, so "no", "false" and "2" all bind false rather than
                // failing.
                ps.setBoolean(i, "true".equalsIgnoreCase(text) || "1".equals(text)
                        || "yes".equalsIgnoreCase(text) || "y".equalsIgnoreCase(text));
            }
        }
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        boolean value = rs.getBoolean(i);
        // getBoolean gives false for SQL NULL, so wasNull is needed to tell NULL apart from a
        // stored false.
        return rs.wasNull() ? null : Boolean.valueOf(value);
    }
}
