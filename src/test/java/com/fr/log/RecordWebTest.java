/*
 * Checks, through simulated browser requests, the execution and print records the server writes to
 * its record database. setUp turns print recording on in a fresh LogConfig and saves two one-cell
 * templates, and tearDown puts the previous config back. records() reads one column of a record
 * table for one template, and view() opens a template and returns its session id.
 */
package com.fr.log;

import com.fr.base.ConfigManager;
import com.fr.general.FRLogManager;
import com.fr.general.LogConfig;
import com.fr.main.impl.WorkBook;
import com.fr.record.DBRecordManager;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import com.fr.web.WebTestSupport.Browser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The execution and print records of views and prints sent as browsers send them.
 */
public class RecordWebTest {

    private static LogConfig saved;

    @BeforeClass
    public static void setUp() throws Exception {
        WebTestSupport.start();
        saved = ConfigManager.getInstance().getLogConfig();
        LogConfig config = new LogConfig();
        config.setRecordPrt(true);
        ConfigManager.getInstance().setLogConfig(config);
        for (String name : new String[]{"rec_ip.cpt", "rec_print.cpt"}) {
            WorkBook book = new WorkBook();
            WorkSheet sheet = new WorkSheet();
            sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "A"));
            book.addReport("s", sheet);
            WebTestSupport.saveTemplate(name, book);
        }
    }

    @AfterClass
    public static void tearDown() {
        ConfigManager.getInstance().setLogConfig(saved);
    }

    /**
     * Rows are filtered by template name and sorted by the requested column, so the expected lists
     * are in sorted order whatever the insert order.
     */
    private static List<String> records(String column, String table, String template) throws Exception {
        List<String> values = new ArrayList<String>();
        Connection conn = DBRecordManager.getDB().createConnection();
        try {
            PreparedStatement ps = conn.prepareStatement("select " + column + " from " + table + " where tname = ? order by " + column);
            ps.setString(1, template);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        } finally {
            // The connection is closed in finally even when the query fails.
            conn.close();
        }
        return values;
    }

    private static String view(Browser browser, String template) throws Exception {
        return WebTestSupport.sessionOf(browser.get("reportlet=" + template).text());
    }

    @Test
    public void eachExecutionRecordCarriesItsOwnClientsAddress() throws Exception {
        Browser first = new Browser();
        first.remoteAddr = "10.0.0.1";
        // The print record is sent with the first browser's session, and afterwards the test
        // thread must hold no FRLogManager session.
        first.get("op=fr_log&cmd=record_print&type=pdf&sessionID=" + view(first, "rec_ip.cpt"));
        assertNull(FRLogManager.getSession());
        Browser second = new Browser();
        second.remoteAddr = "10.0.0.2";
        view(second, "rec_ip.cpt");
        // There is one execution row per client, each with the address of the browser that sent
        // it; sorted by ip, the first view's row comes first.
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), records("ip", "fr_executerecord", "rec_ip.cpt"));
    }

    @Test
    public void eachPrintIsRecordedOnce() throws Exception {
        Browser browser = new Browser();
        String sessionID = view(browser, "rec_print.cpt");
        for (String type : new String[]{"pdf", "flash", "applet"}) {
            browser.get("op=fr_log&cmd=record_print&type=" + type + "&sessionID=" + sessionID);
        }
        // The real print commands follow the three record_print calls but must add no rows, so
        // exactly three types are expected.
        browser.get("op=fr_flashprint&cmd=print&sessionID=" + sessionID);
        browser.get("op=fr_applet&cmd=print&sessionID=" + sessionID);
        assertEquals(Arrays.asList("30", "31", "32"), records("type", "fr_printrecord", "rec_print.cpt"));
    }
}
