/*
 * Contract for a configured data source that can be tested, opened as a java.sql.Connection,
 * cloned and stored as XML. It also carries an optional pair of charsets used to re-decode text
 * read from the database. Boolean flags tell callers which kind of source it is.
 */
package com.fr.data.impl;

import com.fr.stable.xml.XMLable;

/**
 * A configured data connection (JDBC, JNDI, by name...) that opens java.sql connections.
 */
public interface Connection extends XMLable {

    /**
     * The JDBC driver class name; empty when the connection needs none.
     */
    public String getDriver();

    /**
     * Opens a connection and closes it again; throws what went wrong.
     */
    public void testConnection() throws Exception;

    /**
     * Opens a new connection, which the caller closes.
     */
    public java.sql.Connection createConnection() throws Exception;

    /**
     * The charset the database gives text in (null: no re-decoding).
     */
    public String getOriginalCharsetName();

    public void setOriginalCharsetName(String originalCharsetName);

    /**
     * The charset the text is re-decoded to.
     */
    public String getNewCharsetName();

    public void setNewCharsetName(String newCharsetName);

    public boolean isDatabaseConnection();

    public boolean isXMLAConnection();

    public boolean isFineBIConnection();

    /**
     * Redeclared public so a configuration can be copied through the interface type, since
     * Object.clone is protected.
     */
    public Object clone() throws CloneNotSupportedException;
}
