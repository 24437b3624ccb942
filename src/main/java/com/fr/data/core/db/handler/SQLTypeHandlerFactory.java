package com.fr.data.core.db.handler;

/**
 * Gives the type handler for a java.sql.Types code.
 */
public interface SQLTypeHandlerFactory {

    /**
     * Registers the handler used for sqlType.
     */
    public void register(int sqlType, SQLTypeHandler typeHandler);

    /**
     * The handler registered for jdbcType, or a fallback handler.
     */
    public SQLTypeHandler getTypeHandler(Integer jdbcType);
}
