/*
 * Binds TINYINT parameters from Byte values, or from strings and numbers that checkIsString turns
 * into text; reads return whatever object the driver gives.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of byte type.
 *
 */
public class ByteTypeHandler extends AbstractSQLTypeHandler {

    /**
     * Byte bounds, -128 and 127, held as ints so they can be compared with the parsed value.
     */
    private int max = Byte.MAX_VALUE;
    private int min = Byte.MIN_VALUE;


    /**
     * Constructor
     */
    public ByteTypeHandler() {

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        if (value instanceof Byte) {
            ps.setByte(i, ((Byte) value).byteValue());
        } else {
            checkIsString(ps, i, value, jdbcType);
        }
    }

    @Override
    protected void parseString(PreparedStatement ps, int i, String text) throws Exception {
        // Integer.valueOf rejects text such as "1.5", and checkIsString turns that failure into a
        // NULL binding plus an SQLException.
        int b = Integer.valueOf(text);
        if (b <= max && b >= min) {
            ps.setByte(i, GeneralUtils.objectToNumber(text, false).byteValue());
        }
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        // Goes through getIntegerValue, which returns rs.getObject, so SQL NULL comes back as
        // null.
        return getIntegerValue(rs, i);
    }

}
