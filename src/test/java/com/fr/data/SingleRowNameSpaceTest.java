/*
 * Pushes a SingleRowNameSpace over one row of a two-row embedded data set onto a Calculator, then
 * evaluates formulas against that row.
 */
package com.fr.data;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.script.Calculator;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class SingleRowNameSpaceTest {

    /**
     * A data set condition reads the columns of the current row by name, by cell-like name and by #index.
     */
    @Test
    public void conditionReadsTheRowByNameAndIndex() throws Exception {
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumnNameAndData(new String[]{"name", "A1"}, new ArrayList(Arrays.asList(new Object[][]{
                {"x", new Integer(1)}, {"y", new Integer(3)}})), "t");
        Calculator c = Calculator.createCalculator();
        // Row index 1 is the second row, ("y", 3), so the row index starts at zero. In the
        // formulas, #1 is the first column, so the column index starts at one.
        c.pushNameSpace(new SingleRowNameSpace(data.createDataModel(null), 1, null));
        assertEquals("y", c.evalValue("name"));
        // "A1" is a column name in this data set, so it gives that column's value, 3.
        assertEquals(new Integer(3), c.evalValue("A1"));
        assertEquals("y", c.evalValue("#1"));
        // The comparison evaluates to Boolean.TRUE because column #2 of this row holds 3.
        assertEquals(Boolean.TRUE, c.evalValue("#2 = 3"));
    }
}
