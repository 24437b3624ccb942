/*
 * Fallback binding for type codes that have no dedicated handler, leaving all conversion to the
 * driver's setObject and getObject.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Used for every type code that has no handler of its own: the driver converts the value.
 */
public class UnknownTypeHandler implements SQLTypeHandler {

    public UnknownTypeHandler() {
    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value == null) {
            // A null whose code is Types.NULL is bound as a VARCHAR null, and every other code is
            // passed on as given.
            ps.setNull(i, jdbcType == Types.NULL ? Types.VARCHAR : jdbcType);
        } else {
            ps.setObject(i, value);
        }
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return rs.getObject(i);
    }
}
