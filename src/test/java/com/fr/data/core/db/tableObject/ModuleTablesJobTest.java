/*
 * Defines a module with one table, NoteTable, which has an id and a title column. The test checks
 * that generatorModuleTables creates FR_T_NOTE, that running it a second time keeps the existing
 * row, and that removeModuleTables drops the table again, using checkExist on the same connection
 * as the probe.
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dml.Table;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModuleTablesJobTest {

    private static class NoteTable extends AbstractTableObject {
        protected void initColumns() {
            addColumn("id", Types.INTEGER, new ColumnSize(10), false, true);
            addColumn("title", Types.VARCHAR, new ColumnSize(50));
        }

        public Table getTable() {
            return new Table("FR_T_NOTE");
        }
    }

    private static class NoteModule extends AbstractModuleTables {
        protected void initTableObjectList() {
            // The list is cleared first, so it holds exactly the one NoteTable whenever this runs.
            tableObjectList.clear();
            tableObjectList.add(new NoteTable());
        }
    }

    @Test
    public void moduleTablesAreCreatedCheckedAndRemoved() throws Exception {
        // The in-memory database name is used only by this test. Nothing shuts it down, and the
        // connection is closed at the end.
        Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:moduletablesjob", "sa", "");
        NoteTable table = new NoteTable();
        // Before generation the table must not exist, so the checks that follow really show it
        // being created.
        assertFalse(table.checkExist(conn));

        new NoteModule().generatorModuleTables(conn);
        assertTrue(table.checkExist(conn));
        conn.createStatement().execute("INSERT INTO FR_T_NOTE VALUES (1, 'hello')");
        ResultSet rs = conn.createStatement().executeQuery("SELECT title FROM FR_T_NOTE WHERE id = 1");
        assertTrue(rs.next());
        assertEquals("hello", rs.getString(1));

        // After a second generation the count is still 1, so the existing table and its row are
        // left in place.
        new NoteModule().generatorModuleTables(conn);
        rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM FR_T_NOTE");
        rs.next();
        assertEquals(1, rs.getInt(1));

        new NoteModule().removeModuleTables(conn);
        assertFalse(table.checkExist(conn));
        conn.close();
    }
}
