/*
 * Puts five kinds of hyperlink on one cell, writes the workbook with TemplateWorkBookIO and reads
 * it back. It then expects the same number of links in the same order, each equal to its original.
 * The reportlet path and the related cell name are also checked after casting.
 */
package com.fr.js;

import com.fr.base.Parameter;
import com.fr.chart.web.ChartHyperPoplink;
import com.fr.chart.web.ChartHyperRelateCellLink;
import com.fr.data.core.db.dml.Table;
import com.fr.io.TemplateWorkBookIO;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.page.module.PageModule;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.write.DBManipulation;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.InsertConfig;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class HyperlinkXMLTest {

    @Test
    public void cellLinksKeepTheirTargetsInASavedTemplate() throws Exception {
        new PageModule().init();
        // A reportlet link with a width, post mode and one parameter, so those attributes take
        // part in the equality check after reading.
        ReportletHyperlink reportlet = new ReportletHyperlink("demo/b.cpt", "_self");
        reportlet.setWidth(800);
        reportlet.setByPost(true);
        reportlet.setParameters(new Parameter[]{new Parameter("area", "north")});
        // A web link with CJK encoding switched off and one parameter.
        WebHyperlink web = new WebHyperlink("http://localhost/a", "_dialog");
        web.setUseCJK(false);
        web.setParameters(new Parameter[]{new Parameter("q", "1")});
        InsertConfig insert = new InsertConfig();
        insert.setTable(new Table("STAFF"));
        insert.addColumnConfig(new ColumnConfig("ID", new Integer(1), true, false));
        List manipulations = new ArrayList();
        manipulations.add(new DBManipulation("staffdb", insert));
        Commit2DBJavaScript commit = new Commit2DBJavaScript();
        // The commit action holds one insert into STAFF through the staffdb connection name, and
        // the test checks only its saved form.
        commit.setDBManipulation(manipulations);
        // no parameters: an empty Parameters element is written
        commit.setParameters(new Parameter[0]);
        // Two chart links follow: one points at cell A1 with a target frame and a parameter, and
        // one pop-up link carries only a title.
        ChartHyperRelateCellLink relate = new ChartHyperRelateCellLink("A1");
        relate.setTargetFrame("_self");
        relate.setParameters(new Parameter[]{new Parameter("year", "2020")});
        ChartHyperPoplink pop = new ChartHyperPoplink();
        pop.setChartDigTitle("sales");
        NameJavaScript[] links = new NameJavaScript[]{new NameJavaScript("r", reportlet), new NameJavaScript("w", web),
                new NameJavaScript("c", commit), new NameJavaScript("chart", relate),
                new NameJavaScript("pop", pop)};
        DefaultTemplateCellElement cell = new DefaultTemplateCellElement(0, 0, "go");
        // All five links go into one group, and their order here is the index that
        // getNameHyperlink uses after reading.
        cell.setNameHyperlinkGroup(new NameJavaScriptGroup(links));
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(cell);
        WorkBook book = new WorkBook();
        book.addReport("links", sheet);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TemplateWorkBookIO.writeTemplateWorkBook(book, out);
        TemplateWorkBook read = TemplateWorkBookIO.readTemplateWorkBook(new ByteArrayInputStream(out.toByteArray()));

        NameJavaScriptGroup group = ((WorkSheet) read.getReport(0)).getTemplateCellElement(0, 0).getNameHyperlinkGroup();
        assertEquals(links.length, group.size());
        for (int i = 0; i < links.length; i++) {
            // The link name serves as the assertion message, so a failure names the link that did
            // not survive.
            assertEquals(links[i].getName(), links[i].getJavaScript(), group.getNameHyperlink(i).getJavaScript());
        }
        assertEquals("demo/b.cpt", ((ReportletHyperlink) group.getNameHyperlink(0).getJavaScript()).getReportletPath());
        assertEquals("A1", ((ChartHyperRelateCellLink) group.getNameHyperlink(3).getJavaScript()).getRelateCCName());
    }
}
