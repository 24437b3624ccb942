/*
 * Passes SQL REF values straight through JDBC setRef and getRef, with no conversion.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of ref type.
 *
 */
public class RefTypeHandler implements SQLTypeHandler {

    /**
     * Constructor
     */
    public RefTypeHandler() {
        //do nothing
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return rs.getRef(i);
    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        // Any value that is not a java.sql.Ref leaves parameter i unset.
        if (value instanceof Ref) {
            ps.setRef(i, (Ref) value);
        }
    }

}
