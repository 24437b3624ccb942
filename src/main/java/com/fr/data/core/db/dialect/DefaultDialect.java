package com.fr.data.core.db.dialect;

/**
 * Used when the database is unknown: standard SQL.
 */
public class DefaultDialect extends AbstractDialect {

    public DefaultDialect() {
    }
}
