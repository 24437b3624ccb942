/*
 * Binds raw bytes, FRFile contents or Attachment contents with setBytes, and reads columns back as
 * byte arrays.
 */
package com.fr.data.core.db.handler;

import com.fr.cache.Attachment;
import com.fr.stable.xml.FRFile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQL byte array type handler.
 *
 */
public class ByteArrayTypeHandler implements SQLTypeHandler {

    /**
     * Constructor
     */
    public ByteArrayTypeHandler() {
        super();
    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        // Values of any other type, null included, leave parameter i unset here, unlike
        // BlobTypeHandler, which falls back to string bytes.
        if (value instanceof byte[]) {
            ps.setBytes(i, (byte[]) value);
        } else if (value instanceof FRFile) {
            ps.setBytes(i, ((FRFile) value).getBytes());
        } else if (value instanceof Attachment) {
            ps.setBytes(i, ((Attachment) value).getBytes());
        }
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        return rs.getBytes(i);
    }


}
