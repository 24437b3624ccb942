/*
 * Maps java.sql.Types codes to type handlers for one shared factory instance. The private
 * constructor registers a handler for each supported code, and several codes share a handler
 * class; BINARY, BLOB, VARBINARY and LONGVARBINARY, for instance, all use BlobTypeHandler.
 * getTypeHandler returns the registered handler, or a single UnknownTypeHandler for any code with
 * no entry.
 */
package com.fr.data.core.db.handler;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

/**
 * DefaultSQLTypeHandlerFactory
 *
 */
public class DefaultSQLTypeHandlerFactory implements SQLTypeHandlerFactory {


    /**
     * Keyed by boxed Integer type codes; register replaces any earlier entry for the same code.
     */
    private Map handlerMap = new HashMap();

    private final SQLTypeHandler unknownTypeHandler = new UnknownTypeHandler();

    /**
     * Built eagerly when the class loads, so the constructor's registrations are in place before
     * getInstance returns.
     */
    private static DefaultSQLTypeHandlerFactory sqlTypeHandlerFactory = new DefaultSQLTypeHandlerFactory();


    /**
     * Seal the constructor.
     */
    private DefaultSQLTypeHandlerFactory() {
        register(Types.ARRAY, new ArrayTypeHandler());
        register(Types.BIGINT, new LongTypeHandler());
        register(Types.BINARY, new BlobTypeHandler());
        register(Types.BLOB, new BlobTypeHandler());
        register(Types.BIT, new BooleanTypeHandler());
        register(Types.BOOLEAN, new BooleanTypeHandler());
        register(Types.CHAR, new StringTypeHandler());
        register(Types.CLOB, new ClobTypeHandler());
        register(Types.DATALINK, new URLTypeHandler());
        register(Types.DATE, new DateTypeHandler());
        register(Types.DECIMAL, new BigDecimalTypeHandler());
        register(Types.DOUBLE, new DoubleTypeHandler());
        register(Types.DISTINCT, new ObjectTypeHandler());
        register(Types.FLOAT, new FloatTypeHandler());
        register(Types.INTEGER, new IntegerTypeHandler());
        register(Types.JAVA_OBJECT, new ObjectTypeHandler());
        register(Types.LONGVARBINARY, new BlobTypeHandler());
        register(Types.LONGVARCHAR, new ClobTypeHandler());
        // NUMERIC goes to IntegerTypeHandler, which binds string input with setBigDecimal, so text
        // such as "3.75" keeps its fraction.
        register(Types.NUMERIC, new IntegerTypeHandler());
        register(Types.REAL, new FloatTypeHandler());
        register(Types.REF, new RefTypeHandler());
        register(Types.SMALLINT, new ShortTypeHandler());
        register(Types.STRUCT, new ObjectTypeHandler());
        register(Types.TIME, new TimeTypeHandler());
        register(Types.TIMESTAMP, new DBTimestampTypeHandler());
        register(Types.TINYINT, new ByteTypeHandler());
        register(Types.VARBINARY, new BlobTypeHandler());
        register(Types.VARCHAR, new StringTypeHandler());
        // OTHER shares the Clob handler, whose getValue handles this code separately.
        register(Types.OTHER, new ClobTypeHandler());
    }

    public static DefaultSQLTypeHandlerFactory getInstance() {
        return sqlTypeHandlerFactory;
    }

    public void register(int sqlType, SQLTypeHandler typeHandler) {
        // The code is boxed so that lookups with an equal Integer find the same entry.
        handlerMap.put(new Integer(sqlType), typeHandler);
    }

    public SQLTypeHandler getTypeHandler(Integer jdbcType) {
        // A null jdbcType also finds no entry and gets the unknown handler.
        if (handlerMap.get(jdbcType) == null) {
            return unknownTypeHandler;

        } else {
            return (SQLTypeHandler) handlerMap.get(jdbcType);
        }
    }

}
