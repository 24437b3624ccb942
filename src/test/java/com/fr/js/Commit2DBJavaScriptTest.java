/*
 * Checks the whole path of a database-commit action. The action writes its insert configuration
 * and callback into the JavaScript it generates, the test takes the options object out of that
 * script and posts it to the dispatcher, and the row must then appear in the in-memory database. A
 * post without the session of a shown template is refused and writes nothing; the same post with
 * such a session succeeds. The inserted name comes from the request parameter "name", while the
 * callback text is built from the action's own parameter map.
 */
package com.fr.js;

import com.fr.base.Formula;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.file.DatasourceManager;
import com.fr.main.impl.WorkBook;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import com.fr.write.DBManipulation;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.InsertConfig;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class Commit2DBJavaScriptTest {

    private static final String URL = "jdbc:hsqldb:mem:commit2db";

    @Test
    public void theActionsOwnXmlconfInsertsItsRowAndAnswersItsCallback() throws Exception {
        WebTestSupport.start();
        Connection conn = DriverManager.getConnection(URL, "sa", "");
        conn.createStatement().execute("CREATE TABLE STAFF (ID INTEGER PRIMARY KEY, NAME VARCHAR(50))");
        DatasourceManager.getInstance().putConnection("staffdb", new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", URL, "sa", ""));
        InsertConfig insert = new InsertConfig();
        insert.setTable(new Table("STAFF"));
        insert.addColumnConfig(new ColumnConfig("ID", new Integer(7), true, false));
        // NAME comes from the formula =$name, which reads the request's "name" parameter (Ann
        // below).
        insert.addColumnConfig(new ColumnConfig("NAME", new Formula("=$name"), false, false));
        List manipulations = new ArrayList();
        manipulations.add(new DBManipulation("staffdb", insert));
        Commit2DBJavaScript commit = new Commit2DBJavaScript();
        commit.setDBManipulation(manipulations);
        commit.setCallBack(new JavaScriptImpl("FR.Msg.toast('saved ${who}')"));
        // Supplies "who" = Bob, which replaces ${who} in the callback script.
        commit.addParameterMap(Collections.singletonMap("who", "Bob"));

        String js = commit.actionJS(null);
        // Cuts out the JSON object between "dbCommit(" and the last ",this)", the options the page
        // script would pass on.
        String options = js.substring(js.indexOf("dbCommit(") + "dbCommit(".length(), js.lastIndexOf(",this)"));
        JSONObject config = new JSONObject(options);
        String body = "op=fr_dbcommit&cmd=commit&name=Ann&xmlconf=" + URLEncoder.encode(config.getString("xmlconf"), "UTF-8")
                + "&callback=" + URLEncoder.encode(config.getString("callback"), "UTF-8")
                + "&feedbackMap=" + URLEncoder.encode(config.getJSONObject("feedbackMap").toString(), "UTF-8");
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        // only a shown template's page writes
        String refused = browser.send("", null, body.getBytes(StandardCharsets.UTF_8)).text();
        assertFalse(refused, new JSONObject(refused).getBoolean("success"));
        assertFalse(conn.createStatement().executeQuery("SELECT NAME FROM STAFF").next());
        WorkBook book = new WorkBook();
        book.addReport("staff", new WorkSheet());
        WebTestSupport.saveTemplate("staff.cpt", book);
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=staff.cpt").text());
        // The same body plus the session of the staff.cpt page just shown.
        String answer = browser.send("", null, (body + "&sessionID=" + sessionID).getBytes(StandardCharsets.UTF_8)).text();

        assertTrue(answer, new JSONObject(answer).getBoolean("success"));
        // the callback runs in the page as the script answered, made with the action's feedback values
        assertTrue(answer, new JSONObject(answer).getString("callback").contains("saved Bob"));
        ResultSet rs = conn.createStatement().executeQuery("SELECT NAME FROM STAFF WHERE ID = 7");
        assertTrue(rs.next());
        // ID 7 is the constant from the column config, and NAME is Ann from the request, not Bob
        // from the parameter map.
        assertEquals("Ann", rs.getString(1));
        conn.close();
    }
}
