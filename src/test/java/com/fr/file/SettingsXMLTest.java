/*
 * Tests XML persistence of settings in two ways. Export attributes are written and read back
 * through XMLPrintWriter and XMLTools. File managers are saved by the environment under resources
 * and read again on the next look-up. Each manager test points FRContext at a LocalEnv on a
 * temporary directory, and setting a new environment makes getInstance return a freshly read
 * manager, which is how saved files are checked. The class uses the JUnit 3 style, so every method
 * whose name starts with test runs as a test.
 */
package com.fr.file;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.io.attr.ExcelExportAttr;
import com.fr.io.attr.PDFExportAttr;
import com.fr.io.attr.ReportExportAttr;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLTools;
import com.fr.stable.xml.XMLWriter;
import junit.framework.TestCase;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.nio.file.Files;

public class SettingsXMLTest extends TestCase {

    /**
     * Serializes anything that can write itself, without an enclosing tag; the method references
     * below pass writeXML as the XMLWriter.
     */
    private static String write(XMLWriter object) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        object.writeXML(writer);
        writer.flush();
        return out.toString();
    }

    /**
     * Reads the XML into the given fresh object and returns that same object.
     */
    private static <T extends XMLReadable> T read(T object, String xml) throws Exception {
        XMLTools.readInputStreamXML(object, new ByteArrayInputStream(xml.getBytes("UTF-8")));
        return object;
    }

    public void testReportExportAttrRoundTrip() throws Exception {
        ReportExportAttr attr = new ReportExportAttr();
        ExcelExportAttr excel = new ExcelExportAttr();
        excel.setExportHidedRow(true);
        // The password holds the XML special characters <, &, > and a quote, so writing must
        // escape them and reading must restore them.
        excel.setPassword("p<&>\"w");
        attr.setExcelExportAttr(excel);
        PDFExportAttr pdf = new PDFExportAttr();
        pdf.setPassword("secret");
        attr.setPDFExportAttr(pdf);
        String xml = write(attr::writeXML);
        ReportExportAttr back = read(new ReportExportAttr(), xml);
        assertTrue(back.getExcelExportAttr().isExportHidedRow());
        assertEquals("p<&>\"w", back.getExcelExportAttr().getPassword());
        assertEquals("secret", back.getPDFExportAttr().getPassword());
        // Writing the read object again must give the same text, so no setting is lost or
        // reordered in the round trip.
        assertEquals(xml, write(back::writeXML));
    }

    public void testManagerReadsAndSavesThroughTheEnvironment() throws Exception {
        File webInf = Files.createTempDirectory("env").toFile();
        // The manager reads its file from resources under the environment root.
        new File(webInf, "resources").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(webInf, "resources/functions.xml"));
        out.write(("<FunctionManager><FunctionDefList><FunctionDef name=\"TWICE\">"
                + "<Class className=\"my.Twice\"/><Description>doubles</Description></FunctionDef>"
                + "</FunctionDefList></FunctionManager>").getBytes("UTF-8"));
        out.close();
        FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));

        FunctionManager manager = FunctionManager.getInstance();
        assertEquals(1, manager.getFunctionDefCount());
        assertEquals("my.Twice", manager.getFunctionDef(0).getClassName());

        // A second definition is added in memory; it reaches disk only through writeResource
        // below.
        FunctionDef def = new FunctionDef();
        def.setName("HALF");
        def.setClassName("my.Half");
        def.setDescription("halves");
        manager.addFunctionDef(def);
        FRContext.getCurrentEnv().writeResource(manager);

        // a new environment drops the manager, so the next look-up reads the saved file
        FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
        FunctionManager reread = FunctionManager.getInstance();
        // A different instance shows that the definitions come from the file and not from the
        // cached manager.
        assertNotSame(manager, reread);
        assertEquals(2, reread.getFunctionDefCount());
        // The new definition is appended after TWICE, at index 1.
        assertEquals("HALF", reread.getFunctionDef(1).getName());
        assertEquals("halves", reread.getFunctionDef(1).getDescription());
    }

    public void testEachManagerSavesAndReadsBackItsFile() throws Exception {
        File webInf = Files.createTempDirectory("env").toFile();
        // Each class is reached by reflection through its static getInstance, so all six must
        // offer one that takes no arguments.
        Class[] managers = {ClusterConfigManager.class, CustomRegManager.class,
                DatasourceManager.class, ExtraClassManager.class, FunctionManager.class, LoginboardManager.class};
        for (int i = 0; i < managers.length; i++) {
            // A new environment before each look-up makes getInstance build the manager from what
            // is on disk.
            FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
            XMLFileManager saved = (XMLFileManager) managers[i].getMethod("getInstance").invoke(null);
            assertTrue(FRContext.getCurrentEnv().writeResource(saved));
            // The manager's file name labels the assertion and locates its file under resources.
            assertTrue(saved.fileName(), new File(webInf, "resources/" + saved.fileName()).isFile());

            // the file as read is saved again and read back unchanged
            FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
            XMLFileManager read = (XMLFileManager) managers[i].getMethod("getInstance").invoke(null);
            FRContext.getCurrentEnv().writeResource(read);
            FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
            XMLFileManager reread = (XMLFileManager) managers[i].getMethod("getInstance").invoke(null);
            // The message names the manager. The XML of the once-read and twice-read managers must
            // match, so saving a file that was read changes nothing.
            assertEquals(saved.fileName(), write(read::writeXML), write(reread::writeXML));
        }
    }

    public void testDatasourceManagerReadsBackItsConnections() throws Exception {
        File webInf = Files.createTempDirectory("env").toFile();
        FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
        // A connection is added to the current manager and saved; the new environment then forces
        // a fresh read from the saved file.
        DatasourceManager.getInstance().putConnection("db", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:x", "sa", ""));
        FRContext.getCurrentEnv().writeResource(DatasourceManager.getInstance());
        FRContext.setCurrentEnv(new LocalEnv(webInf.getPath()));
        assertEquals("jdbc:hsqldb:mem:x", ((JDBCDatabaseConnection) DatasourceManager.getInstance().getConnection("db")).getURL());
    }
}
