/*
 * Calculation tests share one WorkBook built in setUp: ds1 is embedded data, and A1 is a data
 * column of its SALARY that expands down into rows 0–2. Some tests calculate in-process through
 * execute and read cells of the result report. Others save the book as a template and fetch it
 * through the web test server started once for the class. The value converter is a static setting
 * of CalculatorProviderContext. It is replaced in setUp and restored in restoreValueConverter, so
 * tests elsewhere see the default again.
 */
package com.fr.report.core.cal;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.KV;
import com.fr.base.present.FormulaPresent;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.core.Compare;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.main.impl.WorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.stable.LayerReportAttr;
import com.fr.web.WebTestSupport;
import com.fr.report.cell.CellElementValueConverter;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.BarcodeAttr;
import com.fr.report.cell.cellattr.BarcodePresent;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.ResultSubReport;
import com.fr.report.cell.cellattr.core.SubReport;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.cell.cellattr.highlight.BackgroundHighlightAction;
import com.fr.report.cell.cellattr.highlight.DefaultHighlight;
import com.fr.report.cell.cellattr.highlight.Highlight;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.cell.painter.BarcodePainter;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.ActorFactory;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.ValueConverter;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Color;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Calculation of a sheet through WorkBook.execute: highlights, presents, sub-reports, data-set functions
 * and functions over arrays. The sheet's A column lists SALARY of ds1 (100, 200, 300) downwards.
 */
public class SECalculationTest {

    private WorkBook book;
    private WorkSheet sheet;

    @BeforeClass
    public static void startEngine() throws Exception {
        WebTestSupport.start();
    }

    @Before
    public void setUp() {
        // Cell results are converted by CellElementValueConverter only while these tests run;
        // @After puts ValueConverter.DEFAULT back.
        CalculatorProviderContext.setValueConverter(new CellElementValueConverter());
        book = new WorkBook();
        EmbeddedTableData ds1 = new EmbeddedTableData();
        ds1.addColumnNameAndData(new String[]{"NAME", "SALARY"}, Arrays.asList(new Object[][]{
                {"a", new Integer(100)}, {"b", new Integer(200)}, {"c", new Integer(300)}}), "ds1");
        book.putTableData("ds1", ds1);
        sheet = new WorkSheet();
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, new DSColumn("ds1", "SALARY"));
        CellExpandAttr attr = new CellExpandAttr();
        attr.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
        a1.setCellExpandAttr(attr);
        sheet.addCellElement(a1);
        book.addReport(sheet);
    }

    @After
    public void restoreValueConverter() {
        CalculatorProviderContext.setValueConverter(ValueConverter.DEFAULT);
    }

    private ElementCase execute() {
        // Runs the book with no parameters under the "page" actor and returns the first result
        // report, where A1 has become three cells.
        return (ElementCase) book.execute(new HashMap(), ActorFactory.getActor("page")).getResultReport(0);
    }

    @Test
    public void highlightActsOnlyOnCellsWhereItsConditionHolds() {
        DefaultHighlight highlight = new DefaultHighlight();
        // $$$ is the value of the cell being tested. Of 100, 200 and 300, only rows 1 and 2 pass,
        // so row 0 keeps no background.
        highlight.setCondition(new FormulaCondition("$$$ > 150"));
        highlight.addHighlightAction(new BackgroundHighlightAction(ColorBackground.getInstance(Color.RED), 0));
        sheet.getTemplateCellElement(0, 0).setHighlightGroup(new HighlightGroup(new Highlight[]{highlight}));

        ElementCase result = execute();
        assertNull(result.getCellElement(0, 0).getStyle().getBackground());
        assertEquals(ColorBackground.getInstance(Color.RED), result.getCellElement(0, 1).getStyle().getBackground());
        assertEquals(ColorBackground.getInstance(Color.RED), result.getCellElement(0, 2).getStyle().getBackground());
    }

    @Test
    public void presentsTurnValuesIntoWhatIsShown() {
        DefaultTemplateCellElement b1 = new DefaultTemplateCellElement(1, 0, new Integer(3));
        // The present turns the stored 3 into 3*100 = 300 in the result. The barcode present
        // replaces C1's value with a BarcodePainter.
        b1.setPresent(new FormulaPresent("=$$$*100"));
        sheet.addCellElement(b1);
        DefaultTemplateCellElement c1 = new DefaultTemplateCellElement(2, 0, "12345678");
        c1.setPresent(new BarcodePresent(new BarcodeAttr()));
        sheet.addCellElement(c1);

        ElementCase result = execute();
        assertEquals(300, ((Number) result.getCellElement(1, 0).getValue()).intValue());
        assertTrue(result.getCellElement(2, 0).getValue() instanceof BarcodePainter);
    }

    @Test
    public void subReportRunsWithParametersComputedAtEachOwnerCell() {
        WorkBook packee = new WorkBook();
        WorkSheet subSheet = new WorkSheet();
        subSheet.addCellElement(new DefaultTemplateCellElement(0, 0, new Formula("=$p + 1")));
        packee.addReport(subSheet);
        SubReport subReport = new SubReport(packee);
        // p is computed from A1 at each place the sub-report lands. B1 sits beside A1, so it is
        // repeated for each expanded value, and row 1 is the copy next to 200.
        subReport.setParameterKVS(new KV[]{new KV("p", new Formula("=A1"))});
        sheet.addCellElement(new DefaultTemplateCellElement(1, 0, subReport));

        ElementCase result = execute();
        Object value = result.getCellElement(1, 1).getValue();
        assertTrue(value instanceof ResultSubReport);
        // In the sub-report, =$p + 1 gives 200+1 = 201, which shows in its XML as the value
        // element's text.
        assertTrue(GeneralXMLTools.writeXMLableAsString((ResultSubReport) value).contains(">201</O>"));
    }

    @Test
    public void dataColumnKeepsOnlyTheRowsItsConditionAccepts() throws Exception {
        DSColumn column = (DSColumn) sheet.getTemplateCellElement(0, 0).getValue();
        // The condition keeps rows whose NAME differs from the parameter skip, which is given in
        // the request URL. With skip=b, 200 vanishes.
        column.setCondition(new CommonCondition("NAME", Compare.NOT_EQUAL, new Parameter("skip")));
        WebTestSupport.saveTemplate("dscondition.cpt", book);

        String page = new WebTestSupport.Browser().get("reportlet=dscondition.cpt&skip=b").text();
        assertTrue(page.contains(">100<") && page.contains(">300<") && !page.contains(">200<"));
    }

    @Test
    public void blobColumnShowsItsContentInThePageAndItsExport() throws Exception {
        // An HSQLDB in-memory database lives as long as the JVM and is shared by name. The data
        // set's connection uses the same URL and so sees the table filled here.
        Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:blobcell", "sa", "");
        conn.createStatement().execute("CREATE TABLE DOC (DATA BLOB)");
        PreparedStatement insert = conn.prepareStatement("INSERT INTO DOC VALUES (?)");
        insert.setBytes(1, "hello blob".getBytes("UTF-8"));
        insert.execute();
        book.putTableData("doc", new DBTableData(new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:blobcell", "sa", ""),
                "SELECT DATA FROM DOC"));
        sheet.getTemplateCellElement(0, 0).setValue(new DSColumn("doc", "DATA"));
        WebTestSupport.saveTemplate("blob.cpt", book);

        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String page = browser.get("reportlet=blob.cpt").text();
        assertTrue(page, page.contains(">hello blob<"));
        // The export reuses the session of the viewed page, so the CSV holds the same calculated
        // cell, which is the blob's bytes as text.
        assertEquals("hello blob", browser.get("op=export&format=csv&sessionID=" + WebTestSupport.sessionOf(page)).text().trim());
        conn.close();
    }

    @Test
    public void dataSetFunctionsSelectWithConditionCountAndNameColumns() {
        // These cells sit in row 3 of the template. A1's three values push later rows down by two,
        // so the results are read from row 5.
        sheet.addCellElement(new DefaultTemplateCellElement(1, 3, new Formula("=ds1.select(NAME, SALARY > 150)")));
        sheet.addCellElement(new DefaultTemplateCellElement(2, 3, new Formula("=ds1.colcount()")));
        sheet.addCellElement(new DefaultTemplateCellElement(3, 3, new Formula("=ds1.colname(2)")));
        sheet.addCellElement(new DefaultTemplateCellElement(4, 3, new Formula("=ds1.value(2, \"NAME\")")));

        ElementCase result = execute();
        // select returns NAME where SALARY > 150, giving b and c. colcount is 2. colname(2) is the
        // second column. value(2, "NAME") is the NAME of row 2.
        assertEquals("b,c", result.getCellElement(1, 5).getValue().toString());
        assertEquals(2, ((Number) result.getCellElement(2, 5).getValue()).intValue());
        assertEquals("SALARY", result.getCellElement(3, 5).getValue());
        assertEquals("b", result.getCellElement(4, 5).getValue());
    }

    @Test
    public void weightedAverageOverArrays() {
        sheet.addCellElement(new DefaultTemplateCellElement(1, 3, new Formula("=WEIGHTEDAVERAGE([10, 9, 8, 7], [0.2, 0.1, 0.3, 0.4])")));

        // 10×0.2 + 9×0.1 + 8×0.3 + 7×0.4 = 2 + 0.9 + 2.4 + 2.8 = 8.1, since the weights add up to
        // 1.
        assertEquals(8.1, ((Number) execute().getCellElement(1, 5).getValue()).doubleValue(), 1e-9);
    }

    @Test
    public void layerReportPagesItsRowsByCountPerPage() throws Exception {
        LayerReportAttr layer = new LayerReportAttr();
        layer.setPageQuery(true);
        // With two rows a page, the three SALARY rows make two pages, and the first page shows
        // only 100 and 200.
        layer.setCountPerPage(2);
        sheet.setLayerReportAttr(layer);
        assertTrue(ReportUtils.hasLayerReport4Template(book));
        WebTestSupport.saveTemplate("layer.cpt", book);

        String page = new WebTestSupport.Browser().get("reportlet=layer.cpt").text();
        assertTrue(page.contains("\"reportTotalPage\":2"));
        assertTrue(page.contains(">100<") && page.contains(">200<") && !page.contains(">300<"));
    }

    @Test
    public void layerPageQueryAsksTheDatabaseOnlyForThePageRows() throws Exception {
        Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:layerpage", "sa", "");
        conn.createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(10))");
        conn.createStatement().execute("INSERT INTO T VALUES (1, 'r1'), (2, 'r2'), (3, 'r3'), (4, 'r4'), (5, 'r5')");
        DBTableData ds2 = new DBTableData(new JDBCDatabaseConnection("org.hsqldb.jdbcDriver", "jdbc:hsqldb:mem:layerpage", "sa", ""),
                "SELECT ID, NAME FROM T ORDER BY ID");
        // The page query gets the page number, page size and start row filled in, so the database
        // returns only one page's rows. PN exposes the page number so the test can check it.
        ds2.setPageQuerySql("SELECT NAME, ${fr_pagenumber} AS PN FROM T ORDER BY ID LIMIT ${fr_pagesize} OFFSET ${fr_startrow}");
        book.putTableData("ds2", ds2);
        sheet.getTemplateCellElement(0, 0).setValue(new DSColumn("ds2", "NAME"));
        sheet.addCellElement(new DefaultTemplateCellElement(1, 0, new DSColumn("ds2", "PN")));
        LayerReportAttr layer = new LayerReportAttr();
        layer.setPageQuery(true);
        layer.setCountPerPage(2);
        sheet.setLayerReportAttr(layer);
        WebTestSupport.saveTemplate("layerdb.cpt", book);

        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=layerdb.cpt").text());
        String second = browser.get("op=fr_page&cmd=page_content&pn=2&sessionID=" + sessionID).text();
        // Five rows at two a page give three pages. Page 2 holds r3 and r4 with PN 2, and none of
        // the rows or the page number of pages 1 and 3.
        assertTrue(second.contains("\"reportTotalPage\":3"));
        assertTrue(second.contains(">r3<") && second.contains(">r4<") && second.contains(">2<"));
        assertTrue(!second.contains(">r2<") && !second.contains(">r5<") && !second.contains(">1<"));
        // The table is dropped because the in-memory database outlives the test within the same
        // JVM.
        conn.createStatement().execute("DROP TABLE T");
        conn.close();
    }
}
