package com.fr.data.core.db.handler;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The base type handler.
 * innvoke the method parseString(...) when the <code>value</code> in checkIsString(...) is a String.
 *
 */
public abstract class AbstractSQLTypeHandler implements SQLTypeHandler {
    /**
     * constructor.
     */
    public AbstractSQLTypeHandler() {

    }

    /**
     * Check if the parameter is a string
     * @param ps the PreparedStatement
     * @param i the order
     * @param jdbcType the type of the parameter
     * @throws SQLException SQL exception
     */
    public void checkIsString(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {

        // Only strings and numbers are handled here. Any other value, including null, leaves
        // parameter i unbound.
        if (value instanceof String || value instanceof Number) {
            if (value instanceof Number) {
                // Plain-notation numbers pass through as their toString text. A non-BigDecimal
                // number whose text has an exponent, e.g. a Double 1.0E10, is converted by
                // StableUtils instead.
                if (value instanceof BigDecimal || value.toString().indexOf("E") == -1) {
                    value = value.toString();
                } else {
                    value = StableUtils.convertNumberStringToString((Number) value, true);
                }
            }

            try {
                parseString(ps, i, (String) value);
            } catch (Exception e) {
                // A parse failure first binds SQL NULL. Only an empty string is then accepted
                // silently; other text raises SQLException with the parse message.
                ps.setNull(i, jdbcType);
                if (!ComparatorUtils.equals("", value)) {
                    throw new SQLException(e.getMessage());
                }
            }
        }
    }


    /**
     * Set PrepareStatement
     * @param ps the PreparedStatement
     * @param i the order
     * @param text the string value
     * @throws Exception Exception if set error
     */
    protected abstract void parseString(PreparedStatement ps, int i, String text) throws Exception;


    /**
     * 处理基本类型字段为null
     */
    public Object dealNull4BasicType(ResultSet rs, int index) throws SQLException{
        // getObject keeps SQL NULL as null, whereas the JDBC primitive getters would return 0.
        return rs.getObject(index);
    }

    /**
     * 处理Null
     * @param rs The result set
     * @param index The column index
     * @return The value of the integer
     * @throws SQLException SQL exception
     */
    public Object getIntegerValue(ResultSet rs, int index) throws SQLException {
    	return dealNull4BasicType(rs, index);
    }

}
