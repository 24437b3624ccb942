/*
 * Tests JDBCDatabaseConnection in two ways. Its XML form keeps the driver, URL, user, password,
 * pool settings and charset, while the password never appears in it as written. A connection built
 * from it also reaches a live in-memory HSQLDB database. The XML test writes through
 * XMLPrintWriter and reads back through XMLTools into an empty connection, so writeXML and readXML
 * must agree on the format.
 */
package com.fr.data.impl;

import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLTools;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class JDBCDatabaseConnectionTest {

    @Test
    public void xmlRoundTripKeepsSettings() throws Exception {
        JDBCDatabaseConnection conn = new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:xmltest", "sa", "s3cret");
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        attr.setMaxActive(7);
        attr.setValidationQuery("SELECT 1 FROM INFORMATION_SCHEMA.SYSTEM_USERS");
        conn.setDbcpAttr(attr);
        conn.setOriginalCharsetName("GBK");

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // writeXML writes only the content, so the test opens the enclosing Connection tag itself,
        // and end closes it.
        writer.startTAG("Connection");
        conn.writeXML(writer);
        writer.end();
        writer.flush();
        String xml = out.toString();
        // The password must not appear as given. Reading is still expected to restore it, as the
        // assertion on getPassword shows.
        assertTrue(xml.indexOf("s3cret") < 0);

        JDBCDatabaseConnection read = new JDBCDatabaseConnection();
        XMLTools.readInputStreamXML(read, new ByteArrayInputStream(xml.getBytes("UTF-8")));
        // Relies on the connection's equals; the assertions below also check the password, pool
        // size and charset one by one.
        assertEquals(conn, read);
        assertEquals("s3cret", read.getPassword());
        assertEquals(7, read.getDbcpAttr().getMaxActive());
        assertEquals("GBK", read.getOriginalCharsetName());
    }

    @Test
    public void pooledConnectionsWork() throws Exception {
        JDBCDatabaseConnection conn = new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:pooltest", "sa", "");
        // Expected to reach the in-memory database before a connection is taken.
        conn.testConnection();
        Connection c = conn.createConnection();
        Statement st = c.createStatement();
        // VALUES 42 is an HSQLDB query that gives one row with one column holding 42.
        ResultSet rs = st.executeQuery("VALUES 42");
        assertTrue(rs.next());
        assertEquals(42, rs.getInt(1));
        rs.close();
        st.close();
        c.close();
    }
}
