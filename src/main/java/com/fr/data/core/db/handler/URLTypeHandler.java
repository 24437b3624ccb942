/*
 * Binds DATALINK parameters from URL objects or from URL text, and reads them back with getURL.
 */
package com.fr.data.core.db.handler;

import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of URL.
 *
 */
public class URLTypeHandler extends AbstractSQLTypeHandler {

    /**
     * Constructor.
     */
    public URLTypeHandler() {

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value instanceof URL) {
            ps.setURL(i, (URL) value);
        } else {
            checkIsString(ps, i, value, jdbcType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String text) throws Exception {
        // Malformed text makes the URL constructor throw, which checkIsString turns into a NULL
        // binding and, unless the text was empty, an SQLException.
        ps.setURL(i, new URL(text));
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return rs.getURL(i);
    }

}
