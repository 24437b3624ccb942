package com.fr.web.core;

import com.fr.data.impl.EmbeddedTableData;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.stable.ReportPageAttr;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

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
        for (int i = 1; i <= 120; i++) {
            data.addRow(Arrays.asList(new Object[]{"name" + i}));
        }
        WorkBook book = new WorkBook();
        book.putTableData("ds", data);
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "Title"));
        ReportPageAttr pageAttr = new ReportPageAttr();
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
        assertTrue(page, page.contains("name1<\\/") && !page.contains("name120<\\/"));
        assertTrue(page, page.contains("jquery.basepane.js") && page.contains("gotoNextPage"));
        String sessionID = WebTestSupport.sessionOf(page);

        JSONObject second = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=2&sessionID=" + sessionID).text());
        assertEquals(3, second.getInt("reportTotalPage"));
        assertEquals(2, second.getInt("currentPageIndex"));
        // the template's header row repeats on every page
        assertTrue(second.getString("html").contains("Title</") && second.getString("html").contains("name60</"));

        WebTestSupport.Answer beyond = browser.get("op=fr_page&cmd=page_content&pn=4&sessionID=" + sessionID);
        assertEquals(400, beyond.status);
        WebTestSupport.Answer pdf = browser.get("op=export&format=pdf&sessionID=" + sessionID);
        assertEquals("application/pdf", pdf.contentType);
        JSONObject print = new JSONObject(browser.get("op=fr_page&cmd=print_server&sessionID=" + sessionID).text());
        if (!print.getBoolean("success")) {
            assertEquals("The server has no printer.", print.getString("message"));
        }
    }

    @Test
    public void unknownTemplateGetsErrorPageNamingIt() throws Exception {
        WebTestSupport.Answer answer = new WebTestSupport.Browser().get("reportlet=nosuch.cpt");
        assertEquals(400, answer.status);
        assertTrue(answer.text().contains("nosuch.cpt"));
    }
}
