/*
 * Chooses the SQL dialect for a database: first from the product name an open connection reports,
 * then from its driver name. Both lookups lowercase the text and test substrings in a fixed order,
 * and each returns a new dialect object or null. generateDialect turns every null and every error
 * into the one shared default dialect, so its callers never receive null.
 */
package com.fr.data.core.db.dialect;

import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * Picks the dialect of a database, from an open connection or from a driver class name.
 */
public class DialectFactory {

    /**
     * One instance is shared by every caller that gets the default, while the per-database
     * dialects are created anew on each lookup.
     */
    private static final Dialect DEFAULT_DIALECT = new DefaultDialect();

    private DialectFactory() {
    }

    /**
     * The dialect used when the database is unknown.
     */
    public static Dialect getDefaultDialect() {
        return DEFAULT_DIALECT;
    }

    /**
     * The dialect of the database conn is connected to (from its product name, else its driver);
     * the default dialect when unknown or conn is null.
     */
    public static Dialect generateDialect(Connection conn) {
        if (conn == null) {
            return getDefaultDialect();
        }
        try {
            DatabaseMetaData meta = conn.getMetaData();
            Dialect dialect = generateDialectByProductName(meta.getDatabaseProductName());
            if (dialect == null) {
                dialect = try2GenerateDialectByDriver(meta.getDriverName());
            }
            // The product name wins, and the driver name is consulted only when the product name
            // matched nothing.
            return dialect == null ? getDefaultDialect() : dialect;
        } catch (Exception e) {
            // Any failure reading the metadata, for example from a closed connection, is logged
            // and falls back to the default instead of propagating.
            FRLogger.getLogger().error(e.getMessage(), e);
            return getDefaultDialect();
        }
    }

    /**
     * The dialect of a database product name, or null.
     */
    public static Dialect generateDialectByProductName(String productName) {
        if (productName == null) {
            return null;
        }
        // Matching is by substring on the lowercased name, and the first matching branch wins, so
        // "Microsoft SQL Server" hits the microsoft test and "MariaDB" reaches the MySQL branch.
        String name = productName.toLowerCase();
        if (name.indexOf("hsql") >= 0) {
            return new HSQLDialect();
        } else if (name.indexOf("mysql") >= 0 || name.indexOf("mariadb") >= 0) {
            return new MySQLDialect();
        } else if (name.indexOf("oracle") >= 0) {
            return new OracleDialect();
        } else if (name.indexOf("microsoft") >= 0 || name.indexOf("sql server") >= 0) {
            return new MSSQLDialect();
        } else if (name.indexOf("sybase") >= 0 || name.indexOf("adaptive server") >= 0
                || "sql anywhere".equals(name)) {
            // "sql anywhere" must be the whole name here, unlike the other tests, which accept
            // their text anywhere in the name.
            return new SybaseDialect();
        }
        return null;
    }

    /**
     * The dialect of a JDBC driver class name, or null when the driver is not known.
     */
    public static Dialect try2GenerateDialectByDriver(String driver) {
        if (driver == null) {
            return null;
        }
        String name = driver.toLowerCase();
        // Driver class names are matched the same way, e.g.
        // "com.microsoft.sqlserver.jdbc.SQLServerDriver" contains "sqlserver" and yields
        // MSSQLDialect.
        if (name.indexOf("hsqldb") >= 0) {
            return new HSQLDialect();
        } else if (name.indexOf("mysql") >= 0 || name.indexOf("mariadb") >= 0) {
            return new MySQLDialect();
        } else if (name.indexOf("oracle") >= 0) {
            return new OracleDialect();
        } else if (name.indexOf("sqlserver") >= 0 || name.indexOf("microsoft") >= 0) {
            return new MSSQLDialect();
        } else if (name.indexOf("sybase") >= 0 || name.indexOf("jconnect") >= 0) {
            return new SybaseDialect();
        } else if (name.indexOf("jtds") >= 0) {
            return name.indexOf("sybase") >= 0 ? new SybaseDialect() : new MSSQLDialect();
        }
        return null;
    }
}
