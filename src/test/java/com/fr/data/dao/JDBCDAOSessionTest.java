/*
 * Tests the JDBC data-access layer against an in-memory HSQLDB database, using one mapping of
 * BISharedReportNode to the FR_T_SHARED_NODE table. Each test gets a manager built in setUp, opens
 * sessions from it, and checks saving, loading, updating, filtered listing, deleting and
 * transaction rollback and commit through its assertions. setUp has to run checkTables before any
 * session is used, because the tests expect the table to exist. A static counter gives every test
 * its own database name, so rows saved by one test never reach the counts of another.
 */
package com.fr.data.dao;

import com.fr.bi.fs.BISharedReportNode;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.impl.JDBCDatabaseConnection;
import org.junit.Before;
import org.junit.Test;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JDBCDAOSessionTest {

    /**
     * Bumped on each setUp so the JDBC URL differs per test. In-memory HSQLDB databases with the
     * same name are shared inside one JVM, so reusing a name would keep earlier rows and break the
     * exact size assertions.
     */
    private static int dbCount = 0;

    private JDBCDAOManager manager;

    @Before
    public void setUp() throws Exception {
        // Maps the id, bid and userId fields of the node to BIGINT columns of the same names, with
        // id as the primary key.
        ObjectTableMapper mapper = new ObjectTableMapper(BISharedReportNode.class, new Table("FR_T_SHARED_NODE"),
                new FieldColumnMapper[]{
                        new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(10)),
                        new CommonFieldColumnMapper("bid", Types.BIGINT, "bid", new ColumnSize(10), false),
                        new CommonFieldColumnMapper("userId", Types.BIGINT, "userId", new ColumnSize(10), false)
                });
        JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.hsqldb.jdbcDriver",
                "jdbc:hsqldb:mem:daotest" + (dbCount++), "sa", "");
        manager = new JDBCDAOManager(db, new ObjectTableMapper[]{mapper});
        // Expected to create the mapped table in the fresh database; without it the first save
        // would have no table to write to.
        manager.checkTables();
    }

    /**
     * Builds the field-to-value map that the filter, update and delete calls take; the raw types
     * match those session methods.
     */
    private static Map map(String key, Object value) {
        Map map = new HashMap();
        map.put(key, value);
        return map;
    }

    @Test
    public void saveLoadUpdateListDelete() throws Exception {
        DAOSession session = manager.startSession();
        BISharedReportNode node = new BISharedReportNode(7, 42);
        // save is expected to return the new key and also write it back into the node, which the
        // next assertion checks.
        long id = session.save(node);
        assertTrue(id >= 0);
        assertEquals(id, node.getId());

        BISharedReportNode loaded = (BISharedReportNode) session.load(BISharedReportNode.class, id);
        assertEquals(7, loaded.getBid());
        assertEquals(42, loaded.getUserId());
        // Relies on the node's equals to compare the loaded copy with the saved instance.
        assertEquals(node, loaded);

        loaded.setUserId(43);
        assertTrue(session.update(loaded));
        assertEquals(43, ((BISharedReportNode) session.load(BISharedReportNode.class, id)).getUserId());

        long other = session.save(new BISharedReportNode(8, 43));
        assertTrue(other != id);
        assertEquals(2, session.list(BISharedReportNode.class).size());
        // Both rows now have userId 43: the first was updated from 42, and the second was saved
        // with it.
        assertEquals(2, session.listByFieldValue(BISharedReportNode.class, "userId", new Long(43)).size());
        List byBid = session.listByFieldValues(BISharedReportNode.class, map("bid", new Long(8)));
        assertEquals(1, byBid.size());
        assertEquals(other, ((BISharedReportNode) byBid.get(0)).getId());
        // With an array as the map value, the multi-value filter matches rows whose bid is any of
        // the listed values, so bid 7 and bid 8 give two rows.
        assertEquals(2, session.listByFieldValues4MVFilter(BISharedReportNode.class,
                map("bid", new Object[]{new Long(7), new Long(8)})).size());

        // Updates only the bid column of the row with this key and leaves its userId at 43.
        assertTrue(session.update(BISharedReportNode.class, id, map("bid", new Long(9))));
        assertEquals(9, ((BISharedReportNode) session.load(BISharedReportNode.class, id)).getBid());

        assertTrue(session.deleteByPrimaryKey(BISharedReportNode.class, id));
        assertNull(session.load(BISharedReportNode.class, id));
        // Only the second row is left, and it has userId 43, so deleting by that field empties the
        // table.
        assertTrue(session.deleteByFields(BISharedReportNode.class, map("userId", new Long(43))));
        assertEquals(0, session.list(BISharedReportNode.class).size());
    }

    @Test
    public void rollbackDiscardsTheTransaction() throws Exception {
        DAOSession session = manager.startSession();
        session.beginTransaction();
        session.save(new BISharedReportNode(1, 2));
        // Inside the transaction the session sees its own uncommitted row, so the count is 1
        // before the rollback.
        assertEquals(1, session.list(BISharedReportNode.class).size());
        session.rollback();
        session.closeTransaction();
        assertEquals(0, session.list(BISharedReportNode.class).size());

        session.beginTransaction();
        session.save(new BISharedReportNode(1, 2));
        session.commit();
        session.closeTransaction();
        // A new session is used to show that the commit made the row visible beyond the session
        // that wrote it.
        assertEquals(1, manager.startSession().list(BISharedReportNode.class).size());
    }
}
