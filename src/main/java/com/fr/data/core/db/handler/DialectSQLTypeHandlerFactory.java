/*
 * Holds per-dialect overrides of type handlers and falls back to the shared default factory for
 * any code it has no entry for.
 */
package com.fr.data.core.db.handler;

import java.util.HashMap;
import java.util.Map;

public class DialectSQLTypeHandlerFactory implements SQLTypeHandlerFactory {


    private Map handlerMap = new HashMap();

    public void register(int sqlType, SQLTypeHandler typeHandler) {
        handlerMap.put(new Integer(sqlType), typeHandler);
    }

    public SQLTypeHandler getTypeHandler(Integer jdbcType) {
        // Registering here leaves the default factory unchanged.
        if (handlerMap.get(jdbcType) == null) {
            return DefaultSQLTypeHandlerFactory.getInstance().getTypeHandler(jdbcType);
        }
        return  (SQLTypeHandler) handlerMap.get(jdbcType);
    }

}
