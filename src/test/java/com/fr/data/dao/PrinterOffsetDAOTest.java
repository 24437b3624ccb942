/*
 * Tests printer offset storage: PrinterOffsetAction saves, looks up, updates, lists and removes
 * offsets keyed by client IP, template name and sign, and persists them through the DAO session of
 * SetPrinterOffsetService. The environment is first pointed at a fresh temporary directory, so the
 * stored data starts empty and the counts below are exact. A relation row lets a second IP read
 * the offset owned by the first, and the Type passed to getList reports the owning IP.
 */
package com.fr.data.dao;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.print.OffsetIPRelativeAction;
import com.fr.print.PrinterOffsetAction;
import com.fr.web.core.service.SetPrinterOffsetService;
import com.fr.web.core.service.Type;
import org.junit.Test;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PrinterOffsetDAOTest {

    @Test
    public void offsetsAreSavedLoadedUpdatedListedAndDeleted() throws Exception {
        // The nanoTime suffix makes the directory new on every run, so offsets from an earlier run
        // are never found.
        File dir = new File(System.getProperty("java.io.tmpdir"), "offsetdao" + System.nanoTime());
        dir.mkdirs();
        FRContext.setCurrentEnv(new LocalEnv(dir.getPath()));

        PrinterOffsetAction action = new PrinterOffsetAction();
        assertTrue(action.insertOrUpdate(new PrinterOffsetAction("127.0.0.1", new float[]{1.5f, 2f}, "a.cpt", "s")));
        // A second offset for the same IP but another template, used later to check that lookups
        // and removal filter by template name.
        action.insertOrUpdate(new PrinterOffsetAction("127.0.0.1", new float[]{9f, 9f}, "b.cpt", "s"));
        List own = action.getList("127.0.0.1", "a.cpt", "s", new Type());
        assertEquals(1, own.size());
        PrinterOffsetAction saved = (PrinterOffsetAction) own.get(0);
        // Offsets come back as strings; 1.5f reads as "1.5".
        assertEquals("1.5", saved.getOffset_X());

        // Passing the saved id makes this an update of the existing row, not a new insert, so the
        // IP still has two rows afterwards.
        action.insertOrUpdate(new PrinterOffsetAction(saved.getId(), "127.0.0.1", new float[]{3f, 4f}, "a.cpt", "s"));
        PrinterOffsetAction loaded = (PrinterOffsetAction) SetPrinterOffsetService.createDAOSession()
                .load(PrinterOffsetAction.class, saved.getId());
        // Whole floats read back with one decimal, so 3f gives "3.0".
        assertEquals("3.0", loaded.getOffset_X());
        assertEquals("4.0", loaded.getOffset_Y());
        assertEquals(2, action.listByFieldValue("IP", "127.0.0.1").size());

        // another client shares the offset through a relation row
        SetPrinterOffsetService.createDAOSession().save(new OffsetIPRelativeAction(-1, saved.getId(), "127.0.0.2"));
        Type type = new Type();
        List shared = action.getList("127.0.0.2", "a.cpt", "s", type);
        assertEquals(1, shared.size());
        assertEquals("127.0.0.1", type.getIP());

        Map map = new HashMap();
        map.put("IP", "127.0.0.1");
        map.put("CPTNAME", "a.cpt");
        map.put("I_SIGN", "s");
        // The keys are column names and all three must match, so only the a.cpt row is removed.
        // The b.cpt row of the same IP stays, which leaves a count of 1.
        action.removeSetting(map);
        assertNull(SetPrinterOffsetService.createDAOSession().load(PrinterOffsetAction.class, saved.getId()));
        assertEquals(1, action.listByFieldValue("IP", "127.0.0.1").size());
    }
}
