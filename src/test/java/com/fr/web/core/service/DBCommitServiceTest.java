/*
 * Checks a cell's commit-to-database link end to end against an in-memory HSQLDB table. The
 * template binds the commit's parameters to other cells. The viewed page's content carries the
 * configuration that the click would send. Sending that configuration to the fr_dbcommit op must
 * insert one row holding the values those cells showed.
 */
package com.fr.web.core.service;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.DatasourceManager;
import com.fr.js.Commit2DBJavaScript;
import com.fr.js.NameJavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.CodeUtils;
import com.fr.stable.ParameterProvider;
import com.fr.web.WebTestSupport;
import com.fr.write.DBManipulation;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.InsertConfig;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DBCommitServiceTest {

    /**
     * The test's own connection and the registered datasource reach the same in-memory database
     * through this URL and user.
     */
    private static final String URL = "jdbc:hsqldb:mem:dbcommitservice";

    @Test
    public void clickedCellsCommitActionInsertsWithTheValuesItsParametersTookThere() throws Exception {
        WebTestSupport.start();
        Connection conn = DriverManager.getConnection(URL, "sa", "");
        conn.createStatement().execute("CREATE TABLE PEOPLE (ID INTEGER PRIMARY KEY, NAME VARCHAR(50))");
        DatasourceManager.getInstance().putConnection("peopledb", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", URL, "sa", ""));
        InsertConfig insert = new InsertConfig();
        insert.setTable(new Table("PEOPLE"));
        // Each inserted column takes its value from a formula over one of the commit's parameters.
        insert.addColumnConfig(new ColumnConfig("ID", new Formula("=$rowid"), true, false));
        insert.addColumnConfig(new ColumnConfig("NAME", new Formula("=$rowname"), false, false));
        List manipulations = new ArrayList();
        manipulations.add(new DBManipulation("peopledb", insert));
        Commit2DBJavaScript commit = new Commit2DBJavaScript();
        commit.setDBManipulation(manipulations);
        // rowid reads B2 and rowname reads A2, so the insert should get 102 and Ben.
        commit.setParameters(new ParameterProvider[]{new Parameter("rowid", new Formula("=B2")), new Parameter("rowname", new Formula("=A2"))});
        WorkSheet sheet = new WorkSheet();
        // Column 0, row 1 is A2. The commit link is placed on this cell itself.
        DefaultTemplateCellElement a2 = new DefaultTemplateCellElement(0, 1, "Ben");
        a2.setNameHyperlinkGroup(new NameJavaScriptGroup(new NameJavaScript("commit", commit)));
        sheet.addCellElement(a2);
        sheet.addCellElement(new DefaultTemplateCellElement(1, 1, new Integer(102)));
        WorkBook book = new WorkBook();
        book.addReport("people", sheet);
        WebTestSupport.saveTemplate("dbcommit.cpt", book);

        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=dbcommit.cpt").text());
        // The html field is entity-escaped. &amp; is undone last, so escaped text such as
        // "&amp;lt;" becomes "&lt;" rather than "<".
        String html = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html")
                .replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
        // the xmlconf the cell's click sends, encoded as FR.Form.dbCommit sends it
        String xmlconf = (String) new JSONTokener(html.substring(html.indexOf("xmlconf:") + "xmlconf:".length())).nextValue();
        // The configuration goes through cjkEncode and then URL encoding before it is placed in
        // the query string.
        String answer = browser.get("op=fr_dbcommit&cmd=commit&sessionID=" + sessionID
                + "&xmlconf=" + URLEncoder.encode(CodeUtils.cjkEncode(xmlconf), "UTF-8")).text();

        assertTrue(answer, new JSONObject(answer).getBoolean("success"));
        ResultSet rs = conn.createStatement().executeQuery("SELECT ID, NAME FROM PEOPLE");
        assertTrue(rs.next());
        // Joining both columns into one string puts both values into a single failure message.
        assertEquals("102 Ben", rs.getInt(1) + " " + rs.getString(2));
        conn.close();
    }
}
