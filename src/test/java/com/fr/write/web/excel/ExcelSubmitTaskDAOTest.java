/*
 * Drives ExcelSubmitTaskDAO through one full task life cycle: save, load, list, rename, set the
 * submit time and delete. Counts are taken relative to findAll at the start, so the checks hold
 * whatever tasks the shared instance already stores.
 */
package com.fr.write.web.excel;

import org.junit.Test;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Without an environment the tasks are kept in an in-memory HSQLDB.
 */
public class ExcelSubmitTaskDAOTest {

    @Test
    public void saveLoadListUpdateDelete() throws Exception {
        ExcelSubmitTaskDAO dao = ExcelSubmitTaskDAO.getInstance();
        int before = dao.findAll().size();

        ExcelSubmitTask task = new ExcelSubmitTask("salary");
        // save returns the new id and also sets it on the task object.
        long id = dao.save(task);
        assertTrue(id >= 0);
        assertEquals(id, task.getId());

        ExcelSubmitTask loaded = dao.findByID(id);
        assertEquals("salary", loaded.getName());
        // A freshly saved task has no submit time yet.
        assertNull(loaded.getSubmitTime());

        long other = dao.save(new ExcelSubmitTask("stock"));
        assertEquals(before + 2, dao.findAll().size());

        assertTrue(dao.updateName(id, "salary 2"));
        Date time = new Date(1700000000000L);
        // Comparing getTime checks that the stored time survives to the millisecond.
        assertTrue(dao.updateSubmitTime(id, time));
        loaded = dao.findByID(id);
        assertEquals("salary 2", loaded.getName());
        assertEquals(time.getTime(), loaded.getSubmitTime().getTime());

        // Deleting by object and deleting by id are both expected to report true and remove the
        // row.
        assertTrue(dao.delete(loaded));
        assertNull(dao.findByID(id));
        assertTrue(dao.deleteByID(other));
        assertEquals(before, dao.findAll().size());

        // A null task and an id of -1 give false instead of throwing, and the count does not
        // change.
        assertFalse(dao.delete(null));
        assertFalse(dao.deleteByID(-1));
        List all = dao.findAll();
        assertEquals(before, all.size());
    }
}
