/*
 * Checks the viewing of a paged list template: the first page with its tool bar, later and
 * out-of-range pages, PDF export and server printing. It also covers page breaks that keep paired
 * rows together under a repeated header, the error for an unknown template, and the phone view,
 * run in a JavaScript engine. templates() builds list.cpt once before the tests: a Title row
 * repeated on every page above 120 data rows.
 */
package com.fr.web.core;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.stable.ReportPageAttr;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.unit.FU;
import com.fr.web.WebTestSupport;
import org.json.JSONObject;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.script.ScriptEngine;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportletViewTest {

    @BeforeClass
    public static void templates() throws Exception {
        WebTestSupport.start();
        EmbeddedTableData data = new EmbeddedTableData("ds");
        data.addColumn("name");
        // 120 rows, which the tests expect to fill three pages.
        for (int i = 1; i <= 120; i++) {
            data.addRow(Arrays.asList(new Object[]{"name" + i}));
        }
        WorkBook book = new WorkBook();
        book.putTableData("ds", data);
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "Title"));
        ReportPageAttr pageAttr = new ReportPageAttr();
        // Row 0, the Title cell, is repeated at the top of every page.
        pageAttr.setRepeatHeaderRowFrom(0);
        pageAttr.setRepeatHeaderRowTo(0);
        sheet.setReportPageAttr(pageAttr);
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 1, new DSColumn("ds", "name"));
        CellExpandAttr attr = new CellExpandAttr();
        attr.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
        a1.setCellExpandAttr(attr);
        sheet.addCellElement(a1);
        book.addReport("list", sheet);
        WebTestSupport.saveTemplate("list.cpt", book);
    }


    @Test
    public void viewPageShowsFirstPageWithToolbarAndServesOtherPages() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String page = browser.get("reportlet=list.cpt").text();
        // The view embeds page one's markup in a script string, with '/' written '\/'; name120
        // being absent shows that only the first page was sent.
        assertTrue(page, page.contains("name1<\\/") && !page.contains("name120<\\/"));
        assertTrue(page, page.contains("jquery.basepane.js") && page.contains("gotoNextPage"));
        String sessionID = WebTestSupport.sessionOf(page);

        JSONObject second = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=2&sessionID=" + sessionID).text());
        assertEquals(3, second.getInt("reportTotalPage"));
        assertEquals(2, second.getInt("currentPageIndex"));
        // the template's header row repeats on every page
        assertTrue(second.getString("html").contains("Title</") && second.getString("html").contains("name60</"));

        // Page 4 lies past the last of three pages and is answered with 400.
        WebTestSupport.Answer beyond = browser.get("op=fr_page&cmd=page_content&pn=4&sessionID=" + sessionID);
        assertEquals(400, beyond.status);
        WebTestSupport.Answer pdf = browser.get("op=export&format=pdf&sessionID=" + sessionID);
        assertEquals("application/pdf", pdf.contentType);
        JSONObject print = new JSONObject(browser.get("op=fr_page&cmd=print_server&sessionID=" + sessionID).text());
        // The outcome depends on the machine: either success, or failure with exactly this message
        // when it has no printer.
        if (!print.getBoolean("success")) {
            assertEquals("The server has no printer.", print.getString("message"));
        }
    }

    @Test
    public void rowsKeptTogetherLeaveRoomForTheRepeatedHeaderOnLaterPages() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "Title"));
        // A 100 mm header row above 40 cells, each spanning two 10 mm rows (rows 1 to 80), none of
        // which may be split across a page break.
        sheet.setRowHeight(0, FU.getInstance(100 * FU.FU_PER_MM));
        ReportPageAttr pageAttr = new ReportPageAttr();
        pageAttr.setRepeatHeaderRowFrom(0);
        pageAttr.setRepeatHeaderRowTo(0);
        sheet.setReportPageAttr(pageAttr);
        for (int r = 1; r < 80; r += 2) {
            // each cell spans two rows that may not be parted by a page break
            DefaultTemplateCellElement pair = new DefaultTemplateCellElement(0, r, 1, 2, "pair" + r);
            CellPageAttr keep = new CellPageAttr();
            keep.setCanBreakOnPaginate(false);
            pair.setCellPageAttr(keep);
            sheet.addCellElement(pair);
            sheet.setRowHeight(r, FU.getInstance(10 * FU.FU_PER_MM));
            sheet.setRowHeight(r + 1, FU.getInstance(10 * FU.FU_PER_MM));
        }
        book.addReport("pairs", sheet);
        WebTestSupport.saveTemplate("pairs.cpt", book);
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=pairs.cpt").text());
        String first = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
        String second = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=2&sessionID=" + sessionID).text()).getString("html");
        // both pages show the header and room for nine pairs
        assertTrue(first, first.contains("pair17</") && !first.contains("pair19</"));
        assertTrue(second, second.contains("Title</") && second.contains("pair35</") && !second.contains("pair37</"));
    }

    @Test
    public void unknownTemplateGetsErrorPageNamingIt() throws Exception {
        // An unknown template is answered with 400 and a page naming it.
        WebTestSupport.Answer answer = new WebTestSupport.Browser().get("reportlet=nosuch.cpt");
        assertEquals(400, answer.status);
        assertTrue(answer.text().contains("nosuch.cpt"));
    }

    @Test
    public void pageOnAPhoneShowsItsToolBarAndReport() throws Exception {
        WebTestSupport.Browser phone = new WebTestSupport.Browser();
        // A phone's User-Agent gets the mobile form of the view page.
        phone.userAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_0 like Mac OS X) Mobile/15E148 Safari/604.1";
        String page = phone.get("reportlet=list.cpt").text();
        // a phone is sent the tool bar's functions as their text
        assertTrue(page, page.contains("\"action\":\"function("));
        // Takes the first inline script that starts with FR.init, up to its closing tag; DOTALL
        // lets the match span lines.
        Matcher init = Pattern.compile("<script>(FR\\.init\\(.*?)</script>", Pattern.DOTALL).matcher(page);
        assertTrue(page, init.find());
        // A standalone Nashorn engine runs the page's script without a browser.
        ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
        // the document calls the page's script makes on building its tool bar and first page
        js.eval("var window = this, nodes = {};"
                + "function Node() { this.style = {}; this.childNodes = []; }"
                + "Node.prototype.appendChild = function (node) { this.childNodes.push(node); };"
                + "Node.prototype.addEventListener = function () {};"
                + "var document = {createElement: function () { return new Node(); }, createTextNode: function (text) { return {textContent: text}; },"
                + " getElementById: function (id) { return nodes[id] = nodes[id] || new Node(); }};");
        // The base pane script is fetched through the resource op and must run before FR.init,
        // which relies on it.
        js.eval(phone.get("op=resource&resource=/com/fr/web/core/js/jquery.basepane.js").text());
        js.eval(init.group(1));
        // getElementById stores every node it hands out in nodes, so the test can read what the
        // script appended: ten tool bar items, and the first page's markup in the content node.
        assertEquals(10, ((Number) js.eval("nodes['fr-toolbar'].childNodes.length")).intValue());
        assertTrue((Boolean) js.eval("nodes['fr-content'].innerHTML.indexOf('name1<') >= 0"));
    }
}
