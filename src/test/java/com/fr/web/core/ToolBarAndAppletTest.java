package com.fr.web.core;

import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The page view's tool bar labels and the print applet tag the client script writes.
 */
public class ToolBarAndAppletTest {

    @BeforeClass
    public static void start() throws Exception {
        WebTestSupport.start();
    }

    @Test
    public void printButtonsShowTheirOwnKeysTexts() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "A"));
        book.addReport("s", sheet);
        WebTestSupport.saveTemplate("labels.cpt", book);
        String page = new WebTestSupport.Browser().get("reportlet=labels.cpt").text();
        assertTrue(page, page.contains("\"src\":\"PDF Print\"") && page.contains("\"text\":\"Flash Print\""));
    }

    @Test
    public void appletTagGetsAnAbsoluteUrlAndIsIE9() throws Exception {
        String script = new WebTestSupport.Browser().get("op=resource&resource=/com/fr/web/core/js/print.js").text();
        assertTrue(script, script.contains("url: location.protocol + '//' + location.host + this.servletURL") && script.contains("isIE9:"));
    }
}
