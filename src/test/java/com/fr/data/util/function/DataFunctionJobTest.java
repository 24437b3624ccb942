/*
 * Tests the summary functions over one column of embedded data that mixes an Integer, a Double, a
 * numeric string and a null. Each function is reset, fed every cell of the column, and its result
 * read as a double, so one helper serves all five functions.
 */
package com.fr.data.util.function;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.DataModel;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class DataFunctionJobTest {

    /**
     * Feeds every cell of the column to the function, as the summary grouping does.
     */
    private static double apply(DataFunction function, DataModel dm, int column) throws Exception {
        // Clears any earlier totals, so the result reflects only this column.
        function.reset();
        for (int i = 0; i < dm.getRowCount(); i++) {
            function.addData(dm.getValueAt(i, column));
        }
        return ((Number) function.getResult()).doubleValue();
    }

    @Test
    public void sumCountAverageMaxMinOfAColumn() throws Exception {
        EmbeddedTableData data = new EmbeddedTableData();
        // The sum is 10 + 2.5 + 7.5 = 20, so the string 7.5 is expected to count as a number and
        // the null to add nothing.
        data.addColumnNameAndData(new String[]{"amount"}, new ArrayList(Arrays.asList(new Object[][]{
                {new Integer(10)}, {new Double(2.5)}, {"7.5"}, {null}})), "t");
        DataModel dm = data.createDataModel(null);
        assertEquals(20.0, apply(new SumFunction(), dm, 0), 1e-9);
        // The count is 4, with the null cell included.
        assertEquals(4.0, apply(new CountFunction(), dm, 0), 1e-9);
        // the null cell is counted, as by CountFunction
        assertEquals(5.0, apply(new AverageFunction(), dm, 0), 1e-9);
        // Among 10, 2.5 and 7.5, the largest is 10 and the smallest is 2.5.
        assertEquals(10.0, apply(new MaxFunction(), dm, 0), 1e-9);
        assertEquals(2.5, apply(new MinFunction(), dm, 0), 1e-9);
    }
}
