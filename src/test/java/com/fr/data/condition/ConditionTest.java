/*
 * Tests the Compare operators on mixed value types, and conditions that filter the four rows built
 * by model(). The conditions are a column condition, a ListCondition that joins three conditions
 * with AND and OR, and an ObjectCondition over a column index. evalTableData returns the indices
 * of the matching rows and can be limited to a given set of candidate rows.
 */
package com.fr.data.condition;

import com.fr.data.core.Compare;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.general.data.DataModel;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConditionTest {

    private static DataModel model() {
        EmbeddedTableData data = new EmbeddedTableData();
        List rows = new ArrayList(Arrays.asList(new Object[][]{
                {"Beijing", new Integer(10)}, {"Berlin", new Integer(25)}, {"Paris", new Integer(30)}, {"Rome", null}}));
        data.addColumnNameAndData(new String[]{"city", "amount"}, rows, "t");
        return data.createDataModel(null);
    }

    @Test
    public void compareOperators() {
        // Compare works across numbers and text ("3" equals 3, "10" > 9). IN splits a comma list,
        // empty text counts as null, and a null left side is not greater than 1.
        assertTrue(Compare.compare(Compare.EQUALS, new Integer(3), "3"));
        assertTrue(Compare.compare(Compare.GREATER, "10", new Integer(9)));
        assertTrue(Compare.compare(Compare.LESS_OR_EQUAL, new Double(2.5), new Integer(3)));
        assertTrue(Compare.compare(Compare.BEGIN_WITH, "Berlin", "Be"));
        assertTrue(Compare.compare(Compare.NOT_CONTAINS, "Paris", "x"));
        assertTrue(Compare.compare(Compare.IN, "b", "a,b,c"));
        assertTrue(Compare.compare(Compare.IS_NULL, "", null));
        assertFalse(Compare.compare(Compare.GREATER, null, new Integer(1)));
    }

    @Test
    public void columnConditionsFilterRows() {
        CommonCondition startsWithBe = new CommonCondition("city", Compare.BEGIN_WITH, "Be");
        assertArrayEquals(new int[]{0, 1}, startsWithBe.evalTableData(model(), null, 0, null));

        ListCondition list = new ListCondition();
        list.addJoinCondition(JoinCondition.AND, startsWithBe);
        list.addJoinCondition(JoinCondition.AND, new CommonCondition("amount", Compare.GREATER, new Integer(20)));
        list.addJoinCondition(JoinCondition.OR, new CommonCondition("city", Compare.EQUALS, "Rome"));
        // The result is Berlin (row 1), which starts with "Be" and has 25 > 20, and Rome (row 3),
        // which passes the OR even though its amount is null.
        assertArrayEquals(new int[]{1, 3}, list.evalTableData(model(), null, 0, null));
        // Only the candidate rows 0 and 3 are tested. Beijing's 10 fails the amount test, so only
        // Rome remains.
        assertArrayEquals(new int[]{3}, list.evalTableData(model(), new int[]{0, 3}, 0, null));

        ObjectCondition big = new ObjectCondition(new Compare(Compare.GREATER_OR_EQUAL, new Integer(25)));
        // This reads column 1, the amount. Berlin's 25 and Paris's 30 are at least 25, and Rome's
        // null does not match.
        assertArrayEquals(new int[]{1, 2}, big.evalTableData(model(), null, 1, null));
        assertTrue(big.eval(new Integer(30), null));
    }
}
