/*
 * Database connection configured by driver class, URL, user and password, plus optional pool
 * settings. testConnection bypasses the pool and opens a plain DriverManager connection, while
 * createConnection passes all five settings to MemoryConnection. The settings are stored as one
 * JDBCDatabaseAttr element with the password encoded by CodeUtils. Pool settings go in an optional
 * element read into a fresh DBCPConnectionPoolAttr. clone gives the copy its own pool settings
 * object.
 */
package com.fr.data.impl;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.data.pool.MemoryConnection;
import com.fr.general.ComparatorUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.DriverManager;

/**
 * A connection given by JDBC driver, URL, user and password. Connections come from a pool kept per
 * driver/URL/user/password/pool settings.
 */
public class JDBCDatabaseConnection extends AbstractDatabaseConnection {

    public static final String XML_TAG = "JDBCDatabaseAttr";

    /**
     * These start as empty strings rather than null; the four-argument constructor stores whatever
     * it is given.
     */
    private String driver = StringUtils.EMPTY;
    private String url = StringUtils.EMPTY;
    private String user = StringUtils.EMPTY;
    private String password = StringUtils.EMPTY;
    /**
     * Null means no pool settings: nothing extra is written, and MemoryConnection receives null.
     */
    private DBCPConnectionPoolAttr dbcpAttr = null;

    public JDBCDatabaseConnection() {
    }

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public DBCPConnectionPoolAttr getDbcpAttr() {
        return dbcpAttr;
    }

    public void setDbcpAttr(DBCPConnectionPoolAttr dbcpAttr) {
        this.dbcpAttr = dbcpAttr;
    }

    /**
     * Opens a connection directly (not from the pool) and closes it.
     */
    public void testConnection() throws Exception {
        // Loads the driver class so DriverManager can find it. It throws ClassNotFoundException
        // when the class is not on the classpath.
        Class.forName(driver);
        java.sql.Connection conn = DriverManager.getConnection(url, user, password);
        // Closed at once. Any exception from getConnection reaches the caller as the test result.
        conn.close();
    }

    /**
     * Borrows a connection from the pool of this driver/URL/user/password; close() gives it back.
     */
    public java.sql.Connection createConnection() throws Exception {
        return MemoryConnection.create(driver, url, user, password, dbcpAttr);
    }

    public int hashCode() {
        // Built from driver, URL and user only, a subset of the fields equals compares, so equal
        // objects always share a hash. Null fields concatenate as the text null.
        return (driver + url + user).hashCode();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof JDBCDatabaseConnection)) {
            return false;
        }
        JDBCDatabaseConnection other = (JDBCDatabaseConnection) obj;
        // The inherited state must match too, so connections with the same JDBC settings but
        // different inherited settings are unequal.
        return super.equals(other)
                && ComparatorUtils.equals(driver, other.driver)
                && ComparatorUtils.equals(url, other.url)
                && ComparatorUtils.equals(user, other.user)
                && ComparatorUtils.equals(password, other.password)
                && ComparatorUtils.equals(dbcpAttr, other.dbcpAttr);
    }

    public String toString() {
        // The password is left out of the text.
        return "[" + driver + "][" + url + "][" + user + "]";
    }

    /**
     * Reads &lt;JDBCDatabaseAttr url driver user password(encoded)/&gt; and &lt;DBCPAttr .../&gt;.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Each branch handles one tag kind, so the attribute tag and the pool tag are matched
        // independently.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (XML_TAG.equals(tagName)) {
                String tmpVal;
                // Attributes absent from the tag keep the current values, so a partial tag only
                // overrides what it names.
                if ((tmpVal = reader.getAttrAsString("url", null)) != null) {
                    this.url = tmpVal;
                }
                if ((tmpVal = reader.getAttrAsString("driver", null)) != null) {
                    this.driver = tmpVal;
                }
                if ((tmpVal = reader.getAttrAsString("user", null)) != null) {
                    this.user = tmpVal;
                }
                if ((tmpVal = reader.getAttrAsString("password", null)) != null) {
                    // Kept decoded in memory; writeXML encodes it again.
                    this.password = CodeUtils.passwordDecode(tmpVal);
                }
            } else if (DBCPConnectionPoolAttr.XML_TAG.equals(tagName)) {
                // A new object replaces any earlier pool settings rather than merging into them.
                DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
                reader.readXMLObject(attr);
                this.dbcpAttr = attr;
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Null fields are written as empty text, so all four attributes are always present.
        writer.startTAG(XML_TAG)
                .attr("url", url == null ? StringUtils.EMPTY : url)
                .attr("driver", driver == null ? StringUtils.EMPTY : driver)
                .attr("user", user == null ? StringUtils.EMPTY : user)
                .attr("password", CodeUtils.passwordEncode(password == null ? StringUtils.EMPTY : password))
                .end();
        // Written only when set, so a file without pool settings leaves dbcpAttr unchanged on
        // reading.
        if (dbcpAttr != null) {
            dbcpAttr.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        JDBCDatabaseConnection cloned = (JDBCDatabaseConnection) super.clone();
        if (dbcpAttr != null) {
            // Copied so that changing the clone's pool settings leaves the original's alone. The
            // strings are immutable and simply shared.
            cloned.dbcpAttr = (DBCPConnectionPoolAttr) dbcpAttr.clone();
        }
        return cloned;
    }
}
