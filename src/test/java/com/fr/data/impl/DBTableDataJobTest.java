/*
 * Tests database table data against an in-memory HSQLDB table of three cities, registered on the
 * datasource manager as the named connection "cities". setUpDatabase creates the table and the
 * connection once for the class, and every test reaches the database through that name. The tests
 * cover parameter substitution in SQL, a layered data model read past its cursor, "exec" queries
 * that call a procedure, finding the parameters in the SQL, and a dictionary lookup by key.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.base.ParameterMapNameSpace;
import com.fr.file.DatasourceManager;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class DBTableDataJobTest {

    static final String URL = "jdbc:hsqldb:mem:dbtabledatajob";

    @BeforeClass
    public static void setUpDatabase() throws Exception {
        // Creates and fills the table directly over JDBC. The in-memory database lives on in the
        // JVM under this URL, so the connection registered below sees the same rows.
        java.sql.Connection conn = java.sql.DriverManager.getConnection(URL, "sa", "");
        conn.createStatement().execute("CREATE TABLE CITY (ID INT, NAME VARCHAR(20), AREA VARCHAR(10))");
        conn.createStatement().execute("INSERT INTO CITY VALUES (1, 'Nanjing', 'east'), (2, 'Chengdu', 'west'), (3, 'Suzhou', 'east')");
        conn.close();
        // The environment is set before the datasource manager is used, with the temporary
        // directory as its root.
        FRContext.setCurrentEnv(new LocalEnv(System.getProperty("java.io.tmpdir")));
        DatasourceManager.getInstance().putConnection("cities",
                new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", URL, "sa", ""));
    }

    @Test
    public void queryOnNamedConnectionWithParameter() throws Exception {
        DBTableData tableData = new DBTableData(new NameDatabaseConnection("cities"),
                "SELECT NAME FROM CITY WHERE AREA = '${area}' ORDER BY ID");
        Calculator c = Calculator.createCalculator();
        Map params = new HashMap();
        params.put("area", "east");
        // With area set to east the query matches ids 1 and 3, which ORDER BY ID returns as
        // Nanjing, then Suzhou.
        c.pushNameSpace(ParameterMapNameSpace.create(params));
        DataModel dm = tableData.createDataModel(c);
        assertEquals(2, dm.getRowCount());
        assertEquals("Nanjing", dm.getValueAt(0, 0));
        assertEquals("Suzhou", dm.getValueAt(1, 0));
        dm.release();
    }

    @Test
    public void layerModelGivesTheAskedRowPastTheCursor() throws Exception {
        // Row 2 is asked for first, without reading rows 0 and 1, so the model has to move its
        // cursor forward to reach Suzhou.
        DataModel dm = new LayerDBDataModel(new NameDatabaseConnection("cities"), "SELECT NAME FROM CITY ORDER BY ID");
        assertEquals("Suzhou", dm.getValueAt(2, 0));
        dm.release();
    }

    /**
     * "exec p args" runs as the JDBC call p(args).
     */
    @Test
    public void execQueryCallsTheProcedure() throws Exception {
        java.sql.Connection conn = java.sql.DriverManager.getConnection(URL, "sa", "");
        // The procedure returns one result set of the names in the given area; for west that is
        // Chengdu alone.
        conn.createStatement().execute("CREATE PROCEDURE CITY_IN(IN A VARCHAR(10)) READS SQL DATA DYNAMIC RESULT SETS 1 "
                + "BEGIN ATOMIC DECLARE R CURSOR WITH RETURN FOR SELECT NAME FROM CITY WHERE AREA = A ORDER BY ID; OPEN R; END");
        conn.close();
        DataModel dm = new DBTableData(new NameDatabaseConnection("cities"), "exec CITY_IN 'west'")
                .createDataModel(Calculator.createCalculator());
        assertEquals("Chengdu", dm.getValueAt(0, 0));
        dm.release();
    }

    /**
     * A name of five or more letters before its digits is no cell for the formula parser, so it
     * is a parameter of the query; $A$1 is a cell.
     */
    @Test
    public void parameterNamesEndingInDigitsAreFound() throws Exception {
        DBTableData tableData = new DBTableData(new NameDatabaseConnection("cities"),
                "SELECT NAME FROM CITY WHERE AREA = '${region1}' OR ID = ${$A$1}");
        // The data model is created and released before getParameters is called.
        tableData.createDataModel(Calculator.createCalculator()).release();
        // Only region1 is reported, because $A$1 is read as a cell reference and not as a
        // parameter.
        com.fr.stable.ParameterProvider[] ps = tableData.getParameters(null);
        assertEquals(1, ps.length);
        assertEquals("region1", ps[0].getName());
    }

    /**
     * The dictionary reads its table through the environment's previewTableData, so the local
     * environment must hand the table data back for this to pass.
     */
    @Test
    public void databaseDictionaryMapsValues() throws Exception {
        // Columns 0 and 1 of CITY are ID and NAME, so the keys are ids and the values are names.
        DatabaseDictionary dict = new DatabaseDictionary(new NameDatabaseConnection("cities"), "CITY", 0, 1);
        Calculator c = Calculator.createCalculator();
        // Key 2 maps to the row with ID 2, whose NAME is Chengdu.
        assertEquals("Chengdu", dict.get(new Integer(2), c));
        assertEquals("Suzhou", dict.get(new Integer(3), c));
    }
}
