/*
 * Runs insert, update, delete and insert-or-update configs against a real in-memory HSQLDB table.
 * It also round-trips a submit through XML. Each test gets a fresh STAFF table from setUp. The
 * config helper fills a DMLConfig with ID, NAME and SALARY column configs. commit hands the
 * config, wrapped in a DBManipulation, to DBCommitWrapper on the test's own connection. query then
 * reads a single value back as a string so the result can be checked.
 */
package com.fr.write.config;

import com.fr.data.core.db.dml.Table;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.DBCommitWrapper;
import com.fr.write.DBManipulation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DMLConfigSubmitTest {

    /**
     * Grows on every setUp, so each test opens a database with a new name (dmltest0, dmltest1, …)
     * and starts from an empty table.
     */
    private static int dbCount = 0;

    private Connection conn;

    @Before
    public void setUp() throws Exception {
        Class.forName("org.hsqldb.jdbcDriver");
        conn = DriverManager.getConnection("jdbc:hsqldb:mem:dmltest" + (dbCount++), "sa", "");
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE STAFF (ID INTEGER PRIMARY KEY, NAME VARCHAR(50), SALARY DOUBLE)");
        st.close();
    }

    @After
    public void tearDown() throws Exception {
        Statement st = conn.createStatement();
        // SHUTDOWN closes the in-memory database so its data does not stay in the JVM after the
        // test.
        st.execute("SHUTDOWN");
        st.close();
        conn.close();
    }

    /**
     * ID is the only column built with the third argument true. generateWhereUsesOnlyKeys relies
     * on that when it expects a one-column where clause.
     */
    private static DMLConfig config(DMLConfig config, Object id, Object name, Object salary) {
        config.setTable(new Table("STAFF"));
        config.addColumnConfig(new ColumnConfig("ID", id, true, false));
        config.addColumnConfig(new ColumnConfig("NAME", name, false, false));
        config.addColumnConfig(new ColumnConfig("SALARY", salary, false, false));
        return config;
    }

    private void commit(DMLConfig config) throws Exception {
        // A fresh calculator is enough because every value here is a constant, not a cell
        // reference.
        DBCommitWrapper.commit2db(Calculator.createCalculator(), new DBManipulation("test", config), conn);
    }

    private String query(String sql) throws Exception {
        Statement st = conn.createStatement();
        try {
            ResultSet rs = st.executeQuery(sql);
            // Returns the first column of the first row via String.valueOf, so a COUNT comes back
            // as "2" and a DOUBLE as "15.0". It returns null when there is no row.
            return rs.next() ? String.valueOf(rs.getObject(1)) : null;
        } finally {
            st.close();
        }
    }

    @Test
    public void insertUpdateDelete() throws Exception {
        commit(config(new InsertConfig(), new Integer(1), "Ann", new Double(10)));
        // The apostrophe checks that values go in as parameters and do not break the SQL text.
        commit(config(new InsertConfig(), new Integer(2), "O'Brien", new Double(20)));
        assertEquals("2", query("SELECT COUNT(*) FROM STAFF"));
        // the quote goes in as a parameter value
        assertEquals("O'Brien", query("SELECT NAME FROM STAFF WHERE ID = 2"));

        commit(config(new UpdateConfig(), new Integer(1), "Anne", new Double(15)));
        assertEquals("Anne", query("SELECT NAME FROM STAFF WHERE ID = 1"));
        assertEquals("15.0", query("SELECT SALARY FROM STAFF WHERE ID = 1"));
        // The update must touch only the row whose ID matches, so row 2 keeps its name.
        assertEquals("O'Brien", query("SELECT NAME FROM STAFF WHERE ID = 2"));

        // Only the ID is needed to delete. NAME and SALARY are null here.
        commit(config(new DeleteConfig(), new Integer(2), null, null));
        assertEquals("1", query("SELECT COUNT(*) FROM STAFF"));
        assertEquals("Anne", query("SELECT NAME FROM STAFF WHERE ID = 1"));
    }

    @Test
    public void intelliUpdatesOrInserts() throws Exception {
        commit(config(new IntelliDMLConfig(), new Integer(1), "Ann", new Double(10)));
        assertEquals("Ann", query("SELECT NAME FROM STAFF WHERE ID = 1"));
        // The same ID a second time is expected to update the existing row instead of adding one,
        // so the count stays 1.
        commit(config(new IntelliDMLConfig(), new Integer(1), "Anne", new Double(10)));
        assertEquals("1", query("SELECT COUNT(*) FROM STAFF"));
        assertEquals("Anne", query("SELECT NAME FROM STAFF WHERE ID = 1"));
    }

    @Test
    public void deleteWithoutKeyDeletesNothing() throws Exception {
        commit(config(new InsertConfig(), new Integer(1), "Ann", new Double(10)));
        DeleteConfig delete = new DeleteConfig();
        delete.setTable(new Table("STAFF"));
        // The only column is non-key, and the test expects the delete to remove nothing rather
        // than every row.
        delete.addColumnConfig(new ColumnConfig("NAME", "Ann", false, false));
        commit(delete);
        assertEquals("1", query("SELECT COUNT(*) FROM STAFF"));
    }

    @Test
    public void generateWhereUsesOnlyKeys() throws Exception {
        DMLConfig config = config(new UpdateConfig(), new Integer(1), "Ann", new Double(10));
        // Three values are passed, but only the single key column (ID) is expected in the
        // generated where clause.
        assertEquals(1, config.generateWhere(conn, new Object[]{new Integer(1), "Ann", new Double(10)}).getColumnSize());
        DMLConfig noKey = new InsertConfig();
        noKey.setTable(new Table("STAFF"));
        noKey.addColumnConfig(new ColumnConfig("NAME", "Ann"));
        // With no key column at all, generateWhere is expected to return null.
        assertFalse(noKey.generateWhere(conn, new Object[]{"Ann"}) != null);
        // The lower-case name still resolves to the DOUBLE column, which HSQLDB stores in upper
        // case.
        assertTrue(config.getColumnType("salary", conn) == java.sql.Types.DOUBLE);
    }

    @Test
    public void xmlRoundTrip() throws Exception {
        // The ID value is a cell position (0, 1) rather than a constant, so the round trip must
        // keep a ColumnRow value.
        IntelliDMLConfig config = (IntelliDMLConfig) config(new IntelliDMLConfig(), ColumnRow.valueOf(0, 1), "Ann", new Double(10));
        config.setUpdateSelected(true);
        // The database name is given as a formula. Reading it back through a calculator is
        // expected to yield "db".
        DBManipulation dbm = new DBManipulation("=\"db\"", config);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("Submit");
        dbm.writeXML(writer);
        writer.end();
        writer.flush();

        XMLableReader reader = XMLableReader.createXMLableReader(out.toString());
        DBManipulation read = new DBManipulation();
        reader.readXMLObject(read);
        // The object read back must equal the one written, including the config subclass, the
        // updateSelected flag and the cell-bound column value checked below.
        assertEquals(dbm, read);
        assertTrue(read.getDmlConfig() instanceof IntelliDMLConfig);
        assertTrue(read.getDmlConfig().isUpdateSelected());
        assertEquals(ColumnRow.valueOf(0, 1), read.getDmlConfig().getColumnConfig(0).getColumnValue());
        assertEquals("db", read.getDBName(Calculator.createCalculator()));
        // clone is expected to give an equal object as well.
        assertEquals(dbm, dbm.clone());
    }
}
