package com.fr.general;

/**
 * A kind of log record, kept in its own table of the record database.
 */
public interface Record {

    /**
     * @return the name of the table the records are written to
     */
    public String getTableName();
}
