/*
 * Writes text parameters as character streams. Reads character columns in one of three ways chosen
 * by the JDBC type code: LONGVARCHAR as a plain String, OTHER as a String when it has content, and
 * every other code as a ClobDelegate carrying the Clob and its full text.
 */
package com.fr.data.core.db.handler;

import com.fr.data.DataUtils;
import com.fr.general.GeneralUtils;
import com.fr.stable.StringUtils;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The type handler of Clob type.
 *
 */
public class ClobTypeHandler implements SQLTypeHandler {

    /**
     * The constructor.
     */
    public ClobTypeHandler() {

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        String temp = GeneralUtils.objectToString(value);
        // Null values, and anything that converts to an empty string, bind SQL NULL of the given
        // type.
        if (temp == null || temp.length() == 0) {
            ps.setNull(i, jdbcType);
        } else {
            StringReader reader = new StringReader(temp);
            // The stream length is the string's char count, so "abc" is sent as a 3-character
            // stream.
            ps.setCharacterStream(i, reader, temp.length());
        }
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        if(jdbcType == Types.LONGVARCHAR){
            Reader reader = rs.getCharacterStream(i);
            return DataUtils.reader2String(reader);
        }else if(jdbcType == Types.OTHER){
            String str = rs.getString(i);
            // Blank text, such as "" or spaces, falls through to the Clob path; the text stays
            // empty when the Clob is null.
            if(StringUtils.isBlank(str)){
                Clob clob = rs.getClob(i);
                String reader = "";
                if(clob != null) {
                    reader = DataUtils.reader2String(clob.getCharacterStream());
                }
                return new ClobDelegate(clob, reader);
            }else{
                return str;
            }
        }else{
            // The full text is read now into the delegate's reader field.
            Clob clob = rs.getClob(i);
            String reader = "";
            if(clob != null) {
                reader = DataUtils.reader2String(clob.getCharacterStream());
            }
            return new ClobDelegate(clob, reader);
        }
    }

}
