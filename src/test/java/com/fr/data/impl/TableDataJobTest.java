/*
 * Checks that table data built from other registered data sets gives the expected rows: a union of
 * tables, a filter over several tables by a fixed or parameter condition, a tree built from id and
 * parent columns, and an in-memory copy of a JDBC query. The class-level setup registers three
 * embedded tables by name in the shared DatasourceManager, and the tests refer to them only
 * through those names. The `column` helper flattens one column of any DataModel into a list so
 * each result can be compared with one assertion.
 */
package com.fr.data.impl;

import com.fr.base.LocalEnv;
import com.fr.data.condition.CommonCondition;
import com.fr.data.core.Compare;
import com.fr.file.DatasourceManager;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class TableDataJobTest {

    /**
     * Builds an embedded table from a column header and literal rows; the rows array is wrapped in
     * a mutable ArrayList before it is handed over.
     */
    private static EmbeddedTableData embedded(String[] columns, Object[][] rows) {
        EmbeddedTableData data = new EmbeddedTableData();
        data.addColumnNameAndData(columns, new ArrayList(Arrays.asList(rows)), "t");
        return data;
    }

    /**
     * Runs once before any test, so every test can look up the "tdjob_" names; the east table has
     * amounts 10 and 30, the west table has 20.
     */
    @BeforeClass
    public static void registerTableData() {
        String[] columns = {"city", "amount"};
        DatasourceManager manager = DatasourceManager.getInstance();
        manager.putTableData("tdjob_east", embedded(columns, new Object[][]{{"Nanjing", new Integer(10)}, {"Suzhou", new Integer(30)}}));
        manager.putTableData("tdjob_west", embedded(columns, new Object[][]{{"Chengdu", new Integer(20)}}));
        manager.putTableData("tdjob_tree", embedded(new String[]{"id", "parent"},
                new Object[][]{{"1", null}, {"11", "1"}, {"111", "11"}, {"2", null}}));
    }

    /**
     * Reads the column row by row up to getRowCount, so an empty model gives an empty list.
     */
    private static List column(DataModel dm, int column) throws Exception {
        List values = new ArrayList();
        for (int i = 0; i < dm.getRowCount(); i++) {
            values.add(dm.getValueAt(i, column));
        }
        return values;
    }

    @Test
    public void unionGivesTheRowsOfAllTables() throws Exception {
        UnionTableData union = new UnionTableData();
        union.addTableData("tdjob_east");
        union.addTableData("tdjob_west");
        DataModel dm = union.createDataModel(Calculator.createCalculator());
        // Rows follow the order the tables were added: the two east rows, then the west row.
        assertEquals(Arrays.asList("Nanjing", "Suzhou", "Chengdu"), column(dm, 0));
    }

    @Test
    public void unionGivesAValueBeforeTheRowCountIsAsked() throws Exception {
        UnionTableData union = new UnionTableData();
        union.addTableData("tdjob_east");
        union.addTableData("tdjob_west");
        // Asks for row 2, the first west row, straight away without calling getRowCount first, so
        // the model must load far enough on demand.
        assertEquals("Chengdu", union.createDataModel(Calculator.createCalculator()).getValueAt(2, 0));
    }

    @Test
    public void decoratedKeepsTheRowsMatchingTheCondition() throws Exception {
        DecoratedTableData decorated = new DecoratedTableData();
        decorated.setRelatedTableDataNames(new String[]{"tdjob_east", "tdjob_west"});
        decorated.setCondition(new CommonCondition("amount", Compare.GREATER_OR_EQUAL, new Integer(20)));
        DataModel dm = decorated.createDataModel(Calculator.createCalculator());
        // Column 0 names the source table of each kept row and column 1 is its city. With amount
        // >= 20, Nanjing (10) is dropped while Suzhou (30) and Chengdu (20) stay.
        assertEquals(Arrays.asList("tdjob_east", "tdjob_west"), column(dm, 0));
        assertEquals(Arrays.asList("Suzhou", "Chengdu"), column(dm, 1));
    }

    /**
     * A parameter compared with is the calculator's parameter of that name, as
     * Calculator.processParameters reads it ($p1: p1 alone would be the cell P1).
     */
    @Test
    public void conditionComparesWithTheParameterValue() throws Exception {
        DecoratedTableData decorated = new DecoratedTableData();
        decorated.setRelatedTableDataNames(new String[]{"tdjob_east", "tdjob_west"});
        decorated.setCondition(new CommonCondition("amount", Compare.GREATER_OR_EQUAL, new com.fr.base.Parameter("p1")));
        Calculator c = Calculator.createCalculator();
        java.util.Map params = new java.util.HashMap();
        params.put("p1", new Integer(20));
        // The condition's parameter is resolved from this namespace, so p1 = 20 gives the same
        // rows as the fixed condition above.
        c.pushNameSpace(com.fr.base.ParameterMapNameSpace.create(params));
        assertEquals(Arrays.asList("Suzhou", "Chengdu"), column(decorated.createDataModel(c), 1));
    }

    @Test
    public void recursionBuildsTheTreeLevels() throws Exception {
        RecursionTableData tree = new RecursionTableData();
        tree.setOriginalTableDataName("tdjob_tree");
        tree.setMarkFields("id");
        tree.setParentmarkFields("parent");
        DataModel dm = tree.createDataModel(Calculator.createCalculator());
        // Each of the four source rows stays one row. Column 2 is "1" for the three rows under
        // root "1" (1 → 11 → 111) and "2" for the other root, and column 4 of the third row holds
        // "111".
        assertEquals(4, dm.getRowCount());
        assertEquals(Arrays.asList("1", "1", "1", "2"), column(dm, 2));
        assertEquals("111", dm.getValueAt(2, 4));
    }

    @Test
    public void embedifyCopiesTheRowsIntoMemory() throws Exception {
        // The in-memory HSQLDB database lives only while a connection to it is open, so the table
        // is created on this connection and read through a second one.
        java.sql.Connection conn = java.sql.DriverManager.getConnection("jdbc:hsqldb:mem:tdjob", "sa", "");
        conn.createStatement().execute("CREATE TABLE T (A INT, B VARCHAR(5))");
        conn.createStatement().execute("INSERT INTO T VALUES (1, 'x'), (2, 'y')");
        DBTableData db = new DBTableData(new JDBCDatabaseConnection("org.hsqldb.jdbcDriver",
                "jdbc:hsqldb:mem:tdjob", "sa", ""), "SELECT * FROM T ORDER BY A");
        // Takes the copy before the rows are deleted below, so the last assertions can only pass
        // if embedify has read every row into memory.
        EmbeddedTableData copy = EmbeddedTableData.embedify(db, Calculator.createCalculator());
        // a preview of one row reads only that row
        EmbeddedTableData preview = (EmbeddedTableData) new LocalEnv(".").previewTableData(db, new HashMap(), 1);
        assertEquals(Arrays.asList("x"), column(preview.createDataModel(null), 1));
        // Empties the source table; the copy must still give both rows and the column name "B"
        // from the query.
        conn.createStatement().execute("DELETE FROM T");
        conn.close();
        DataModel dm = copy.createDataModel(null);
        assertEquals("B", dm.getColumnName(1));
        assertEquals(Arrays.asList("x", "y"), column(dm, 1));
    }
}
