/*
 * Checks how a ColumnConfig reads a cell's write state through a Calculator. The helper pushes a
 * namespace onto a fresh calculator that answers every variable from a shared map. Each test then
 * puts state codes under the "$A1_state" key and asks the config whether the row counts as
 * modified or deleted.
 */
package com.fr.write.config;

import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ColumnConfigStateTest {

    /**
     * A calculator that gives the write state of cells as "$A1_state" would.
     */
    private static Calculator calculator(final Map states) {
        Calculator ca = Calculator.createCalculator();
        // The namespace reads the map on every lookup, so a later states.put changes what the same
        // calculator returns without rebuilding it.
        ca.pushNameSpace(new AbstractNameSpace() {
            public Object getVariable(Object var, CalculatorProvider calculator) {
                // A missing key gives null, which is the unknown-state case tested below.
                return states.get(String.valueOf(var));
            }
        });
        return ca;
    }

    @Test
    public void statesOfTheCell() {
        Map states = new HashMap();
        Calculator ca = calculator(states);
        // Bound to cell (0, 0), so its state is looked up under "$A1_state".
        ColumnConfig a1 = new ColumnConfig("A", ColumnRow.valueOf(0, 0), true, false);
        // Built from a plain string rather than a cell position, so no state variable applies to
        // it.
        ColumnConfig constant = new ColumnConfig("B", "fixed", false, false);

        // State 0 counts as neither modified nor deleted.
        states.put("$A1_state", new Integer(0));
        assertFalse(a1.isModified(ca));
        assertFalse(a1.isDeleted(ca));

        states.put("$A1_state", new Integer(ColumnConfig.STATE_MODIFIED));
        assertTrue(a1.isModified(ca));

        // A newly inserted row also counts as modified.
        states.put("$A1_state", new Integer(ColumnConfig.STATE_NEWINSERT));
        assertTrue(a1.isModified(ca));

        states.put("$A1_state", new Integer(ColumnConfig.STATE_DELETED));
        assertTrue(a1.isDeleted(ca));
        // Deletion is reported both by isDeleted and by isDeletedColumnRow.
        assertTrue(a1.isDeletedColumnRow(ca));

        // a constant has no cell: never modified nor deleted
        assertFalse(constant.isModified(ca));
        assertFalse(constant.isDeleted(ca));
        assertFalse(constant.isDeletedColumnRow(ca));
    }

    @Test
    public void unknownStateCountsAsModified() {
        ColumnConfig a1 = new ColumnConfig("A", ColumnRow.valueOf(0, 0), false, true);
        // With an empty map the state lookup gives null, and the config is expected to treat that
        // as modified but not deleted.
        Calculator ca = calculator(new HashMap());
        assertTrue(a1.isModified(ca));
        assertFalse(a1.isDeleted(ca));
    }
}
