/*
 * Holds a binary column value in one of two ways: eagerly, as a Blob with its bytes, or lazily, as
 * a connection, query, row and column from which the blob is fetched on first demand. The lazy
 * path runs in executeData. It opens its own JDBC connection, rewrites the query to the wanted row
 * through the database dialect, reads that row's blob at the given column, and caches both the
 * Blob and its bytes.
 */
package com.fr.data.core.db.handler;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.impl.Connection;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.data.TableDataException;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class BlobDelegate implements Serializable{
    private Blob blob = null;
    private byte[] value = null;
    /**
     * These four fields are set only by the lazy constructor; col is passed to getBlob, so it
     * follows JDBC's 1-based column numbering.
     */
    Connection conn;
    String sql;
    int row;
    int col;

    public BlobDelegate(Blob blob, byte[] value) {
        this.blob = blob;
        this.value = value;
    }

    public BlobDelegate(Connection conn, String sql, int row, int col) {
        this.conn = conn;
        this.sql = sql;
        this.row = row;
        this.col = col;
    }

    public Blob getBlob() {
        if(blob == null){
            executeData();
        }
        return blob;
    }

    public void setBlob(Blob blob) {
        this.blob = blob;
    }

    /**
     * Returns the cached bytes without querying, so for a lazy delegate this is null until getBlob
     * or getValue(true) has run.
     */
    public byte[] getValue() {
        return value;
    }

    public byte[] getValue(boolean execute) {
        if(execute && blob == null){
            executeData();
        }
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    private void executeData(){
        java.sql.Connection co = null;
        Statement sm = null;
        ResultSet rs = null;

        try {
            Class.forName(conn.getDriver());
            co = conn.createConnection();
            if (co == null) {
                throw new TableDataException(Inter.getLocText("Utils-Can_not_create_connection"));
            }
            Dialect dialect = DialectFactory.generateDialect(co);
            // The sql field is replaced by the row-specific query produced by the dialect.
            sql = dialect.getSpecificRowSql(sql, row);
            sm = co.createStatement();
            if (dialect.getFetchSize() > 0) {
                sm.setFetchSize(dialect.getFetchSize());
            }
            rs = sm.executeQuery(sql);
            // Only the first row of the rewritten query is read; if it has no rows, blob and value
            // keep their earlier contents.
            if(rs.next()){
                blob = rs.getBlob(col);
                if(blob != null) {
                    value = GeneralUtils.inputStream2Bytes(blob.getBinaryStream());
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing driver class or a null connection, surfaces as an
            // unchecked RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        } finally {

            // The result set, statement and connection are closed in that order, each only if it
            // was opened.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (sm != null) {
                    sm.close();
                }
                if (co != null) {
                    co.close();
                }
            } catch (SQLException e) {

            }
        }
    }
}
