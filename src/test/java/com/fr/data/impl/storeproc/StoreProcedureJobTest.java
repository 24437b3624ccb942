/*
 * Runs stored procedures on in-memory HSQLDB databases and reads their result sets as data models.
 * A procedure is registered by name in the shared DatasourceManager, and
 * SynchronizedLiveDataModelUtils.getLiveDataModel finds it from a data set name made of the
 * procedure name plus "_Table1". A calculator namespace supplies the parameter values. Two tests
 * cover procedures from old templates: reading such a template registers the procedure under its
 * name plus "from655", and a lookup by the plain name still finds it.
 */
package com.fr.data.impl.storeproc;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.StoreProcedureParameter;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.data.AbstractTableDataSource;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.DatasourceManager;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import org.junit.Test;

import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class StoreProcedureJobTest {

    @Test
    public void resultSetOfTheProcedureIsRead() throws Exception {
        String url = "jdbc:hsqldb:mem:storeprocjob";
        java.sql.Connection conn = java.sql.DriverManager.getConnection(url, "sa", "");
        conn.createStatement().execute("CREATE TABLE CITY (ID INT, NAME VARCHAR(20), AREA VARCHAR(10))");
        conn.createStatement().execute("INSERT INTO CITY VALUES (1, 'Nanjing', 'east'), (2, 'Chengdu', 'west'), (3, 'Xian', 'west')");
        // Declares a cursor with return, so the call hands back one result set of ID and NAME for
        // the given area, ordered by ID.
        conn.createStatement().execute("CREATE PROCEDURE CITY_BY_AREA(IN A VARCHAR(10)) READS SQL DATA DYNAMIC RESULT SETS 1 "
                + "BEGIN ATOMIC DECLARE R CURSOR WITH RETURN FOR SELECT ID, NAME FROM CITY WHERE AREA = A ORDER BY ID; OPEN R; END");
        conn.close();

        // The procedure's own default for "area" is "east". The calculator below sets "west", and
        // the expected rows show that the calculator's value wins.
        DatasourceManager.getInstance().putProcedure("cityproc", new StoreProcedure(
                new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", url, "sa", ""), "CITY_BY_AREA",
                new StoreProcedureParameter[]{new StoreProcedureParameter("area", "east", StoreProcedure.SCHEMA_IN, Types.VARCHAR)}));

        Calculator c = Calculator.createCalculator();
        Map params = new HashMap();
        params.put("area", "west");
        c.pushNameSpace(ParameterMapNameSpace.create(params));
        Map liveRsMap = new HashMap();
        // "cityproc_Table1" names the first result set of the "cityproc" procedure. The empty
        // source has no table data of its own, so the procedure must come from the
        // DatasourceManager.
        DataModel dm = SynchronizedLiveDataModelUtils.getLiveDataModel(liveRsMap, c,
                new AbstractTableDataSource() {
                }, "cityproc_Table1");
        // "west" matches ids 2 and 3, giving Chengdu then Xian in ID order.
        assertEquals(2, dm.getRowCount());
        assertEquals("NAME", dm.getColumnName(1));
        assertEquals("Chengdu", dm.getValueAt(0, 1));
        assertEquals("Xian", dm.getValueAt(1, 1));
    }

    /**
     * A procedure kept among the data sets of an old template is no table data of the template:
     * the template source registers it with the server under its name plus "from655".
     */
    @Test
    public void procedureOfAnOldTemplateGoesToTheServer() throws Exception {
        // The template's data set map holds one entry whose class is StoreProcedure.
        String xml = "<R><TableDataMap><TableData name=\"oldproc\" class=\"" + StoreProcedure.class.getName()
                + "\"><Query><![CDATA[CITY_BY_AREA]]></Query></TableData></TableDataMap></R>";
        AbstractTableDataSource source = new AbstractTableDataSource() {
        };
        com.fr.stable.xml.XMLTools.readInputStreamXML(source, new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertNotNull(DatasourceManager.getInstance().getProcedure("oldprocfrom655"));
        // The procedure does not stay among the template's data sets, so the source has no table
        // data names left.
        assertFalse(source.getTableDataNameIterator().hasNext());
    }

    /**
     * A result set of a procedure found only as name plus "from655" is cached under the procedure
     * name, so the data set procedure_result finds it.
     */
    @Test
    public void resultSetOfAnOldTemplateProcedureIsRead() throws Exception {
        String url = "jdbc:hsqldb:mem:storeprocold";
        java.sql.Connection conn = java.sql.DriverManager.getConnection(url, "sa", "");
        conn.createStatement().execute("CREATE PROCEDURE TWO_ROWS() READS SQL DATA DYNAMIC RESULT SETS 1 "
                + "BEGIN ATOMIC DECLARE R CURSOR WITH RETURN FOR VALUES (1), (2); OPEN R; END");
        conn.close();
        // Registered only under the "from655" name, while the data set below asks for "oldcity".
        DatasourceManager.getInstance().putProcedure("oldcityfrom655", new StoreProcedure(
                new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", url, "sa", ""), "TWO_ROWS", new StoreProcedureParameter[0]));

        DataModel dm = SynchronizedLiveDataModelUtils.getLiveDataModel(new HashMap(), Calculator.createCalculator(),
                new AbstractTableDataSource() {
                }, "oldcity_Table1");
        // TWO_ROWS returns VALUES (1), (2), so two rows show that the "from655" procedure was
        // found and run.
        assertEquals(2, dm.getRowCount());
    }
}
