/*
 * Tests RecursionDataModel, which turns flat id/parent rows into a tree: it adds one generated
 * column per level, gives each row a path id such as "1_1", and finds parents either from a parent
 * column or, when that column is -1, from the id's own coding. Also round-trips a
 * RecursionTableData's connection, query and parameters through XML.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.general.data.DataModel;
import com.fr.stable.ParameterProvider;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RecursionDataModelTest {

    private static DataModel model(Object[][] rows) {
        EmbeddedTableData data = new EmbeddedTableData();
        List list = new ArrayList();
        list.addAll(Arrays.asList(rows));
        data.addColumnNameAndData(new String[]{"id", "parent"}, list, "tree");
        return data.createDataModel(null);
    }

    @Test
    public void treeFromParentColumn() throws Exception {
        // Column 0 holds the id and column 1 the parent; rows with a null parent are roots.
        RecursionDataModel tree = new RecursionDataModel(model(new Object[][]{
                {"1", null}, {"11", "1"}, {"12", "1"}, {"111", "11"}, {"2", null}}), 0, 1);
        // Two source columns plus three generated level columns (FR_GEN_0 onwards), one per depth;
        // row 3 ("111") fills all three with its ancestors and itself, while root "2" has nothing
        // at the second level.
        assertEquals(5, tree.getColumnCount());
        assertEquals("FR_GEN_0", tree.getColumnName(2));
        assertEquals("1", tree.getValueAt(3, 2));
        assertEquals("11", tree.getValueAt(3, 3));
        assertEquals("111", tree.getValueAt(3, 4));
        assertNull(tree.getValueAt(4, 3));
        // Ids are paths of child positions: "11" is the first child of the first root ("1_1"), a
        // root's parent id is "0", and the second root gets "2".
        assertEquals("1_1", tree.getId(1));
        assertEquals("1_1", tree.getParentId(3));
        assertEquals("0", tree.getParentId(0));
        assertEquals("2", tree.getId(4));
        assertTrue(tree.hasChildren(0));
        assertFalse(tree.hasChildren(3));
    }

    @Test
    public void parentFromIdCoding() throws Exception {
        // With -1 as the parent column each parent comes from the id coding itself: "0101" gives
        // "01", "010101" gives "0101", and a top-level id such as "02" gives "".
        RecursionDataModel tree = new RecursionDataModel(model(new Object[][]{
                {"01", null}, {"0101", null}, {"010101", null}, {"02", null}}), 0, -1);
        assertEquals("01", tree.getParentValue(1));
        assertEquals("0101", tree.getParentValue(2));
        assertEquals("", tree.getParentValue(3));
        assertEquals("010101", tree.getValueAt(2, 4));
        assertEquals("1_1_1", tree.getId(2));
    }

    @Test
    public void connectionQueryAndParametersSurviveXml() throws Exception {
        // Registers Parameter under the name "Parameter" before the table data is written and read
        // back.
        StableFactory.registerXMLDescription("Parameter", new Parameter());
        RecursionTableData rtd = new RecursionTableData();
        rtd.setCon(new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:tree", "sa", ""));
        rtd.setQuery("SELECT * FROM TREE");
        rtd.setParameters(new ParameterProvider[]{new Parameter("p", "v")});
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        // The table data's XML is wrapped in a TableData element and then read with readXMLObject
        // into a fresh object, whose connection is compared by equals.
        writer.startTAG("TableData");
        rtd.writeXML(writer);
        writer.end();
        writer.flush();

        RecursionTableData read = new RecursionTableData();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);
        assertEquals(rtd.getCon(), read.getCon());
        assertEquals("SELECT * FROM TREE", read.getQuery());
        assertEquals("p", read.getParameters()[0].getName());
    }
}
