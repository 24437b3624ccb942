/*
 * Checks that DialectFactory picks an SQL dialect from a live connection or from a driver class
 * name. It also runs the HSQLDB dialect's generated SQL for identity columns, paging, counting,
 * name quoting and column types on an in-memory HSQLDB. setUp opens the named in-memory database
 * before each test. tearDown issues SHUTDOWN, which discards the in-memory data, so T_PAGE does
 * not survive into the next test.
 */
package com.fr.data.core.db.dialect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DialectFactoryTest {

    private Connection conn;

    @Before
    public void setUp() throws Exception {
        Class.forName("org.hsqldb.jdbcDriver");
        conn = DriverManager.getConnection("jdbc:hsqldb:mem:dialecttest", "sa", "");
    }

    @After
    public void tearDown() throws Exception {
        Statement st = conn.createStatement();
        st.execute("SHUTDOWN");
        st.close();
        conn.close();
    }

    @Test
    public void dialectFromConnection() {
        assertTrue(DialectFactory.generateDialect(conn) instanceof HSQLDialect);
        // A null connection gives the very same default dialect instance, which is compared by
        // identity.
        assertTrue(DialectFactory.generateDialect(null) == DialectFactory.getDefaultDialect());
    }

    @Test
    public void dialectFromDriver() {
        assertTrue(DialectFactory.try2GenerateDialectByDriver("org.hsqldb.jdbcDriver") instanceof HSQLDialect);
        assertTrue(DialectFactory.try2GenerateDialectByDriver("com.mysql.jdbc.Driver") instanceof MySQLDialect);
        assertTrue(DialectFactory.try2GenerateDialectByDriver("oracle.jdbc.driver.OracleDriver") instanceof OracleDialect);
        assertTrue(DialectFactory.try2GenerateDialectByDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver") instanceof MSSQLDialect);
        // An unrecognised driver class gives null, not the default dialect.
        assertNull(DialectFactory.try2GenerateDialectByDriver("org.example.UnknownDriver"));
    }

    @Test
    public void identityPagingAndCountWorkOnHsqldb() throws Exception {
        Dialect dialect = DialectFactory.generateDialect(conn);
        Statement st = conn.createStatement();
        // The ID column type comes from createSequence, which is given the BIGINT type text. The
        // inserts below therefore give only NAME and leave the IDs to the database.
        st.execute("CREATE TABLE T_PAGE (ID " + dialect.createSequence(conn, "T_PAGE", "ID",
                dialect.columnType2SQL(java.sql.Types.BIGINT, "10")) + " PRIMARY KEY, NAME "
                + dialect.columnType2SQL(java.sql.Types.VARCHAR, "20") + ")");
        PreparedStatement ps = conn.prepareStatement("INSERT INTO T_PAGE (NAME) VALUES (?)");
        for (int i = 1; i <= 5; i++) {
            ps.setString(1, "n" + i);
            ps.executeUpdate();
        }
        ps.close();
        // After five inserts, the identity query returns the last generated ID, 5.
        ResultSet rs = st.executeQuery(dialect.getIdentitySelectString("T_PAGE", "ID", java.sql.Types.BIGINT));
        assertTrue(rs.next());
        assertEquals(5, rs.getLong(1));
        rs.close();

        assertTrue(dialect.supportsLimitOffset());
        // With arguments 1 and 2, the wrapped query skips n1 and returns exactly n2 and n3.
        rs = st.executeQuery(dialect.getLimitString("SELECT NAME FROM T_PAGE ORDER BY ID", 1, 2));
        assertTrue(rs.next());
        assertEquals("n2", rs.getString(1));
        assertTrue(rs.next());
        assertEquals("n3", rs.getString(1));
        assertTrue(!rs.next());
        rs.close();

        // The count query wraps the filtered select. IDs 3, 4 and 5 pass ID > 2, which gives 3.
        rs = st.executeQuery(dialect.getCountSql("SELECT * FROM T_PAGE WHERE ID > 2"));
        assertTrue(rs.next());
        assertEquals(3, rs.getInt(1));
        rs.close();
        st.close();
    }

    @Test
    public void namesAreQuotedOnlyWhenNeeded() {
        Dialect dialect = new HSQLDialect();
        // A plain upper-case name stays unquoted. A name containing a space is quoted with each
        // dialect's own delimiters: double quotes, backticks or brackets.
        assertEquals("NAME", dialect.column2SQL("NAME"));
        assertEquals("\"my col\"", dialect.column2SQL("my col"));
        assertEquals("`a b`", new MySQLDialect().column2SQL("a b"));
        assertEquals("[a b]", new MSSQLDialect().column2SQL("a b"));
        // The size text is placed in parentheses as given, including the two-part "8,3" for
        // DECIMAL.
        assertEquals("VARCHAR(50)", dialect.columnType2SQL(java.sql.Types.VARCHAR, "50"));
        assertEquals("DECIMAL(8,3)", dialect.columnType2SQL(java.sql.Types.DECIMAL, "8,3"));
    }

    /**
     * For a database it does not know, the default dialect gives no validation query that fails
     * there (the pool would refuse every connection).
     */
    @Test
    public void unknownDatabaseValidationQueryRuns() throws Exception {
        // The query is run only when it is non-empty, so a null or empty result also passes.
        String query = new DefaultDialect().defaultValidationQuery(conn);
        if (query != null && query.length() > 0) {
            Statement st = conn.createStatement();
            st.executeQuery(query).close();
            st.close();
        }
    }
}
