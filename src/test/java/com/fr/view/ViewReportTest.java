/*
 * Tests the view mode of a report web server end to end. A template that lists sixty names in one
 * column is saved once, and each test opens it through a browser helper, sends cell edits as
 * CellElementList XML, and checks the page HTML, the PDF export or the status that follows. Edits
 * carry the session id taken from the opened view page, so every test opens its own session before
 * editing. One test runs the served client scripts in a script engine to build the edit request,
 * and another saves a second template to check value presentation and highlighting.
 */
package com.fr.view;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.base.present.DictPresent;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.DefaultHighlight;
import com.fr.report.cell.cellattr.highlight.Highlight;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.cell.cellattr.highlight.ValueHighlightAction;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.unit.PT;
import com.fr.web.WebTestSupport;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import javax.script.ScriptEngine;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ViewReportTest {

    @BeforeClass
    public static void template() throws Exception {
        // tests run before may have put another environment in place since the engine started
        FRContext.setCurrentEnv(new LocalEnv(WebTestSupport.start().getAbsolutePath()));
        EmbeddedTableData data = new EmbeddedTableData("ds");
        data.addColumn("name");
        // Sixty 30-point rows give the names 50 to 59 that the later-page test edits.
        for (int i = 1; i <= 60; i++) {
            data.addRow(Arrays.asList(new Object[]{"name" + i}));
        }
        WorkBook book = new WorkBook();
        book.putTableData("ds", data);
        WorkSheet sheet = new WorkSheet();
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, new DSColumn("ds", "name"));
        CellExpandAttr attr = new CellExpandAttr();
        // Expanding top to bottom makes A1 a column of sixty cells: name1 in sheet row 0 through
        // name60 in row 59.
        attr.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
        a1.setCellExpandAttr(attr);
        sheet.addCellElement(a1);
        sheet.setRowHeight(0, new PT(30));
        book.addReport("names", sheet);
        WebTestSupport.saveTemplate("names.cpt", book);
    }

    /**
     * Opens the template in view mode and returns the session id taken from the page; every later
     * request in the test must carry it.
     */
    private static String open(WebTestSupport.Browser browser) throws Exception {
        String page = browser.get("reportlet=names.cpt&op=view").text();
        return WebTestSupport.sessionOf(page);
    }

    /**
     * Wraps the given C elements in a CellElementList and URL-encodes the result, so that quotes,
     * angle brackets and CDATA survive in the query string.
     */
    private static WebTestSupport.Answer edit(WebTestSupport.Browser browser, String sessionID, String cells) throws Exception {
        return browser.get("op=fr_view&cmd=edit_cell&sessionID=" + sessionID + "&editcells="
                + URLEncoder.encode("<CellElementList>" + cells + "</CellElementList>", "UTF-8"));
    }

    @Test
    public void viewShowsComputedReportWithViewToolbarAndClientScript() throws Exception {
        String page = new WebTestSupport.Browser().get("reportlet=names.cpt&op=view").text();
        // The view page holds the computed cells as JSON-escaped HTML, where closing tags appear
        // as <\/, so name3 is looked for in that form.
        assertTrue(page, page.contains("\"type\":\"view\"") && page.contains("name3<\\/"));
        // The toolbar buttons appear as calls on _g(), and view.js is referenced as the client
        // script.
        assertTrue(page, page.contains("_g().edit()") && page.contains("_g().printPreview()"));
        assertTrue(page, page.contains("/com/fr/view/web/view.js"));
    }

    @Test
    public void editOfValueFontAndBackgroundShowsInNextPageAndPdf() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        WebTestSupport.Answer answer = edit(browser, sessionID,
                "<C c=\"0\" r=\"1\" vd=\"1\" ff=\"Serif\" fs=\"16\" fc=\"#ff0000\" bg=\"#00ff00\"><O><![CDATA[Edited]]></O></C>");
        assertEquals(answer.text(), 200, answer.status);

        String html = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
        assertTrue(html, html.contains("Edited</") && !html.contains("name2</") && html.contains("name3</"));
        // A size of 16 is expected as 21 pixels, which is 16 * 96 / 72 rounded down from 21.33.
        // Colours are compared in lower case.
        assertTrue(html, html.contains("Serif") && html.contains("font-size:21px") && html.toLowerCase().contains("#ff0000") && html.toLowerCase().contains("#00ff00"));

        byte[] pdf = browser.get("op=export&format=pdf&sessionID=" + sessionID).bytes.toByteArray();
        String text = new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
        // The PDF must reflect the edit as well as the page HTML. Matching "\nname2\n" avoids
        // false hits on name20 to name29.
        assertTrue(text, text.contains("Edited") && !text.contains("\nname2\n"));
    }

    @Test
    public void cellOfALaterPageIsEditedUnderTheSheetsRowItsPageNames() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        String html = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
        // the view shows every page at once; the browser edits the cell its td id names
        Matcher td = Pattern.compile("<td id=\"0-(\\d+)-0\"[^>]*>name(5\\d)<").matcher(html);
        assertTrue(html, td.find());
        // Name n sits in sheet row n - 1, so the id for name55 must carry 54. The edit is sent for
        // that sheet row, not for a row counted within its page.
        assertEquals(Integer.parseInt(td.group(2)) - 1, Integer.parseInt(td.group(1)));
        edit(browser, sessionID, "<C c=\"0\" r=\"" + td.group(1) + "\" vd=\"1\"><O><![CDATA[Edited]]></O></C>");
        html = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
        // The surrounding > and < make only the whole cell text count.
        assertTrue(html, html.contains(">Edited</") && !html.contains(">name" + td.group(2) + "</"));
    }

    @Test
    public void editNamingCellOutsideReportIsRefusedAndChangesNothing() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        WebTestSupport.Answer answer = edit(browser, sessionID,
                "<C c=\"0\" r=\"0\" vd=\"1\"><O><![CDATA[Inside]]></O></C><C c=\"5\" r=\"0\" vd=\"1\"><O><![CDATA[Outside]]></O></C>");
        // The second cell is at column 5, which the one-column report lacks, so the whole request
        // is refused with 400. The valid first cell is not applied either.
        assertEquals(400, answer.status);
        String html = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
        assertFalse(html, html.contains("Inside") || html.contains("Outside"));
    }

    @Test
    public void valueInSquareBracketsEditedThroughTheViewScriptArrivesAsTyped() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = open(browser);
        // the served client scripts run as in the page; the request they send goes to the server
        ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
        js.eval("var window = this, sent = []; function XMLHttpRequest() {}"
                + " XMLHttpRequest.prototype = {open: function () {}, setRequestHeader: function () {}, send: function (b) { sent.push(b); }};");
        for (String script : new String[]{"/com/fr/web/core/js/jquery.basepane.js", "/com/fr/web/core/js/parameter.js", "/com/fr/view/web/view.js"}) {
            // Each script is fetched through the server's resource op, so the test runs exactly
            // what the server serves.
            js.eval(browser.get("op=resource&resource=" + script).text());
        }
        // editAnalyCell is called for column 0, row 1, and sent[0] is the first body the stub
        // recorded.
        String body = String.valueOf(js.eval("FR.pane.sessionID = '" + sessionID + "';"
                + " FR.pane.editAnalyCell(0, 1, {value: '999'}); sent[0]"));
        // The recorded body is posted unchanged, so the server sees exactly what the client script
        // built.
        WebTestSupport.Answer answer = browser.send("", null, body.getBytes(StandardCharsets.UTF_8));
        assertEquals(answer.text(), 200, answer.status);
        String html = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
        assertTrue(html, html.contains(">999</"));
    }

    @Test
    public void viewCellsShowTheirPresentAndHighlight() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        // A1 stores 1, and a dictionary present maps 1 to Ann, so the page must show the display
        // value, not the stored one.
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, new Integer(1));
        a1.setPresent(new DictPresent(new CustomDictionary(new Object[]{new Integer(1)}, new Object[]{"Ann"})));
        sheet.addCellElement(a1);
        DefaultTemplateCellElement b1 = new DefaultTemplateCellElement(1, 0, new Integer(7));
        DefaultHighlight highlight = new DefaultHighlight();
        // $$$ stands for the cell's own value. 7 is greater than 5, so the value action shows 8 in
        // the view instead.
        highlight.setCondition(new FormulaCondition("$$$ > 5"));
        highlight.addHighlightAction(new ValueHighlightAction(new Integer(8)));
        b1.setHighlightGroup(new HighlightGroup(new Highlight[]{highlight}));
        sheet.addCellElement(b1);
        book.addReport("s", sheet);
        // Saved as its own template, so the shared names template stays unchanged for the other
        // tests.
        WebTestSupport.saveTemplate("viewpresent.cpt", book);

        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=viewpresent.cpt&op=view").text());
        String html = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
        assertTrue(html, html.contains(">Ann</") && html.contains(">8</"));
    }
}
