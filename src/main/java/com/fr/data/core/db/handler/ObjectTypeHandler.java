/*
 * Passes values straight through the driver. Null binds as a NULL of the column's own type code,
 * anything else goes through setObject, and reading returns whatever getObject yields, with no
 * conversion on either side.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of JAVA_OBJECT, STRUCT and DISTINCT columns: values pass through the driver.
 */
public class ObjectTypeHandler implements SQLTypeHandler {

    public ObjectTypeHandler() {
    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value == null) {
            ps.setNull(i, jdbcType);
        } else {
            ps.setObject(i, value);
        }
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return rs.getObject(i);
    }
}
