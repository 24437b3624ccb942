/*
 * Binds and reads CHAR and VARCHAR values as Java strings.
 */
package com.fr.data.core.db.handler;

import com.fr.general.GeneralUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The type handler of String type.
 *
 */
public class StringTypeHandler implements SQLTypeHandler{

    public StringTypeHandler(){

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException{
        // Any object is converted to text by GeneralUtils.objectToString before binding, so
        // non-string values are sent as text.
        ps.setString(i, GeneralUtils.objectToString(value));
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException{
        return rs.getString(i);
    }

}
