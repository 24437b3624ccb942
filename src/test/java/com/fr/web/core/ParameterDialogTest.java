/*
 * Checks the parameter dialog end to end against an in-memory HSQLDB table. The view shows the
 * default result, and the dialog's form shows the declared parameter. Each submission either
 * recomputes the session's report or is refused with the editor's message, leaving the page
 * unchanged. templates() runs first: it fills the CITY table and saves two templates that differ
 * only in whether the parameter window is shown before the report. Each test's Browser keeps one
 * session across its requests, and page() reads back page one's HTML for comparison.
 */
package com.fr.web.core;

import com.fr.base.Parameter;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.form.ui.TextEditor;
import com.fr.form.ui.reg.CustomReg;
import com.fr.js.ParameterJavaScript;
import com.fr.main.impl.WorkBook;
import com.fr.main.parameter.FormParameterUI;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.web.WebTestSupport;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParameterDialogTest {

    static final String URL = "jdbc:hsqldb:mem:parameterdialog";

    @BeforeClass
    public static void templates() throws Exception {
        // Twelve rows, ids 1 to 12 named city1 to city12, so each limit p from 1 to 12 ends the
        // list at a different city.
        Connection conn = DriverManager.getConnection(URL, "sa", "");
        conn.createStatement().execute("CREATE TABLE CITY (ID INT, NAME VARCHAR(20))");
        for (int i = 1; i <= 12; i++) {
            conn.createStatement().execute("INSERT INTO CITY VALUES (" + i + ", 'city" + i + "')");
        }
        conn.close();
        WebTestSupport.saveTemplate("param.cpt", book(false));
        WebTestSupport.saveTemplate("delayed.cpt", book(true));
    }

    /**
     * A list of the cities whose id is at most ${p} (default 3), with a required editor for p that takes digits only.
     */
    private static WorkBook book(boolean showWindow) {
        WorkBook book = new WorkBook();
        // ${p} is filled with the parameter's value, so the default 3 selects city1, city2 and
        // city3.
        book.putTableData("ds", new DBTableData(new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", URL, "sa", ""),
                "SELECT NAME FROM CITY WHERE ID <= ${p} ORDER BY ID"));
        WorkSheet sheet = new WorkSheet();
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, new DSColumn("ds", "NAME"));
        CellExpandAttr expand = new CellExpandAttr();
        expand.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
        a1.setCellExpandAttr(expand);
        sheet.addCellElement(a1);
        book.addReport("cities", sheet);
        ReportParameterAttr attr = new ReportParameterAttr();
        attr.setShowWindow(showWindow);
        attr.setParameterWindowTitle("Choose cities");
        attr.addParameter(new Parameter("p", "3"));
        FormParameterUI ui = new FormParameterUI();
        TextEditor editor = new TextEditor();
        // The widget's name ties this editor to parameter p; a blank value, or one that is not all
        // digits, is refused with the error message.
        editor.setWidgetName("p");
        editor.setAllowBlank(false);
        editor.setErrorMessage("Give the largest id");
        editor.setRegex(new CustomReg("^[0-9]+$"));
        ui.addWidget(editor);
        attr.setParameterUI(ui);
        book.setReportParameterAttr(attr);
        return book;
    }

    /**
     * Page one's content comes back as JSON whose html field holds the markup, already unescaped
     * by JSONObject.
     */
    private static String page(WebTestSupport.Browser browser, String sessionID) throws Exception {
        return new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
    }

    @Test
    public void dialogShowsDeclaredParameterAndSubmitComputesAgain() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String view = browser.get("reportlet=param.cpt").text();
        // In the view page the markup sits inside a script string where '/' is written '\/', hence
        // "city3<\\/".
        assertTrue(view, view.contains("parameter.js") && view.contains("city3<\\/") && !view.contains("city4<\\/"));
        String sessionID = WebTestSupport.sessionOf(view);

        String dialog = browser.get("op=fr_dialog&cmd=parameters_d&sessionID=" + sessionID).text();
        assertTrue(dialog, dialog.contains("Choose cities") && dialog.contains("name=\"p\" value=\"3\"")
                && dialog.contains("data-type=\"text\"") && !dialog.contains("reportlet"));

        // Submitting p=2 answers with success alone and recomputes the session's report, so the
        // next page fetch lists ids 1 and 2 only.
        assertEquals("{\"success\":true}", browser.get("op=fr_dialog&cmd=parameters_d&p=2&sessionID=" + sessionID).text());
        String two = page(browser, sessionID);
        // The "</" suffix keeps a name from matching a longer one, for example city1 inside
        // city10.
        assertTrue(two, two.contains("city2</") && !two.contains("city3</"));

        // the data a parameter hyperlink posts: JSON in __parameters__
        browser.get("op=fr_dialog&cmd=parameters_d&__parameters__=%7B%22p%22%3A%2210%22%7D&sessionID=" + sessionID);
        String ten = page(browser, sessionID);
        assertTrue(ten, ten.contains("city10</") && !ten.contains("city11</"));
        // The dialog now shows the last accepted value rather than the default 3.
        assertTrue(browser.get("op=fr_dialog&cmd=parameters_d&sessionID=" + sessionID).text().contains("value=\"10\""));

        // An empty p breaks the editor's rule against blank values.
        JSONObject refused = new JSONObject(browser.get("op=fr_dialog&cmd=parameters_d&p=&sessionID=" + sessionID).text());
        assertFalse(refused.getBoolean("success"));
        assertEquals("Give the largest id", refused.getString("message"));
        // A refused value leaves the session's report as it was, so page one is exactly the p=10
        // page.
        assertEquals(ten, page(browser, sessionID));
    }

    @Test
    public void valueTheEditorsRegularExpressionRefusesComputesNothing() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=param.cpt").text());
        String three = page(browser, sessionID);
        // x5 contains a letter, so the digits-only expression refuses it, even when the value is
        // sent as JSON through __parameters__.
        assertEquals("{\"success\":false,\"message\":\"Give the largest id\"}",
                browser.get("op=fr_dialog&cmd=parameters_d&__parameters__=%7B%22p%22%3A%22x5%22%7D&sessionID=" + sessionID).text());
        assertEquals(three, page(browser, sessionID));
    }

    @Test
    public void templateShowingTheWindowWaitsForTheDialog() throws Exception {
        String view = new WebTestSupport.Browser().get("reportlet=delayed.cpt").text();
        // With the window shown, the view carries the parameter form and holds back the report, so
        // no first page is sent.
        assertTrue(view, view.contains("\"parameter\":{") && view.contains("\"delayPlaying\":true"));
        assertFalse(view, view.contains("\"page\":"));
    }

    @Test
    public void parameterHyperlinkOpensTheDialogWithItsValues() throws Exception {
        ParameterJavaScript link = new ParameterJavaScript();
        link.setParameters(new Parameter[]{new Parameter("p", "5")});
        Map variables = new HashMap();
        variables.put("servletURL", "/WebReport/ReportServer");
        variables.put("sessionID", "42");
        // actionJS reads servletURL and sessionID from the saved variables; they are cleared in
        // finally so that later tests don't see them.
        Calculator.setSavedVariables(variables);
        try {
            assertEquals("_g().parameterDialog(\"/WebReport/ReportServer?op=fr_dialog&cmd=parameters_d&sessionID=42\", "
                    + "{\"p\":\"5\"}, function(res, status){_g().loadContentPane()});", link.actionJS(null).trim());
        } finally {
            Calculator.setSavedVariables(null);
        }
    }
}
