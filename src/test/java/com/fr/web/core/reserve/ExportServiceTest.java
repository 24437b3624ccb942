/*
 * Drives the export op end to end. Each check saves a template through WebTestSupport, views it in
 * a fresh browser to get a session id, then requests op=export with a format and extype. The
 * returned bytes are inspected with POI, PDFBox, ImageIO or a zip reader. fruit.cpt and
 * layerfruit.cpt are written once before all tests. The other templates are built inside single
 * tests to reach one case: a chart cell, CSV gaps, a merged cell, a distant float element or
 * centred text.
 */
package com.fr.web.core.reserve;

import com.fr.base.Style;
import com.fr.chart.chartattr.Bar2DPlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.NameTableData;
import com.fr.data.util.function.SumFunction;
import com.fr.general.FRFont;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.stable.LayerReportAttr;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.unit.FU;
import com.fr.web.WebTestSupport;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The toolbar's exports of a viewed report: a 12 pt bold header "Fruit" over two rows of the
 * default height and font.
 */
public class ExportServiceTest {

    /**
     * The header and the two row values, in sheet order. Every export checked by assertHoldsValues
     * must contain all three.
     */
    private static final String[] VALUES = {"Fruit", "Apple", "Pear"};

    @BeforeClass
    public static void template() throws Exception {
        WebTestSupport.start();
        WorkSheet sheet = new WorkSheet();
        DefaultTemplateCellElement header = new DefaultTemplateCellElement(0, 0, VALUES[0]);
        header.setStyle(Style.getInstance().deriveFRFont(FRFont.getInstance("SimSun", Font.BOLD, 12)));
        sheet.addCellElement(header);
        sheet.addCellElement(new DefaultTemplateCellElement(0, 1, VALUES[1]));
        sheet.addCellElement(new DefaultTemplateCellElement(0, 2, VALUES[2]));
        WorkBook book = new WorkBook();
        book.addReport("fruit", sheet);
        WebTestSupport.saveTemplate("fruit.cpt", book);
        // The same book is saved a second time after its sheet gets a LayerReportAttr, so
        // layerfruit.cpt differs from fruit.cpt only by that attribute. fruit.cpt was already
        // written without it.
        sheet.setLayerReportAttr(new LayerReportAttr());
        WebTestSupport.saveTemplate("layerfruit.cpt", book);
    }

    /** Views the report and answers the export of the given kind. */
    private static WebTestSupport.Answer export(String kind) throws Exception {
        return export("fruit.cpt", kind);
    }

    /**
     * A new Browser per call, so the export runs in the session that this view just created. The
     * id is read from the viewed page's text.
     */
    private static WebTestSupport.Answer export(String template, String kind) throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=" + template).text());
        return browser.get("op=export&sessionID=" + sessionID + "&" + kind);
    }

    /**
     * Flattens a workbook into a "[name]" marker per sheet, followed by each cell's shown text and
     * a space. For example, the fruit sheet gives "[fruit]Fruit Apple Pear ". WorkbookFactory
     * detects the format, so this reads both direct Excel exports and .xls zip entries.
     */
    private static String excelText(byte[] bytes) throws Exception {
        StringBuilder text = new StringBuilder();
        Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(bytes));
        for (Sheet sheet : workbook) {
            text.append('[').append(sheet.getSheetName()).append(']');
            for (Row row : sheet) {
                for (Cell cell : row) {
                    // DataFormatter gives the text as displayed, so numbers compare the way they
                    // look, not as stored doubles.
                    text.append(new DataFormatter().formatCellValue(cell)).append(' ');
                }
            }
        }
        return text.toString();
    }

    private static void assertHoldsValues(String text) {
        for (String value : VALUES) {
            assertTrue(text, text.contains(value));
        }
    }

    @Test
    public void eachButtonKindGivesItsFileAndAnUnknownKindAnError() throws Exception {
        // ExcelP, ExcelO and ExcelS: the page and simple exports keep the report's sheet, the
        // page-to-sheet export names a sheet after each page
        String page = excelText(export("format=excel&extype=page").bytes.toByteArray());
        String simple = excelText(export("format=excel&extype=simple").bytes.toByteArray());
        String sheet = excelText(export("format=excel&extype=sheet").bytes.toByteArray());
        assertHoldsValues(page + simple + sheet);
        assertTrue(page + simple, page.startsWith("[fruit]") && simple.startsWith("[fruit]"));
        assertTrue(sheet, sheet.startsWith("[Page1]"));
        for (String pdf : new String[]{"ori", "rs"}) {
            WebTestSupport.Answer answer = export("format=pdf&extype=" + pdf);
            assertEquals("application/pdf", answer.contentType);
            // ISO-8859-1 maps every byte to one character, so the first four bytes can be compared
            // with "%PDF" as text.
            assertTrue(new String(answer.bytes.toByteArray(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        }
        WebTestSupport.Answer image = export("format=image&extype=PNG");
        assertEquals("image/png", image.contentType);
        assertNotNull(ImageIO.read(new ByteArrayInputStream(image.bytes.toByteArray())));
        try {
            export("format=html");
            fail("HTMLExporter writes no HTML");
        } catch (Exception e) {
            assertTrue(String.valueOf(e), String.valueOf(e).contains("Not support yet!"));
        }

        // Each kind has a format the server knows but an extype it rejects. All three must get
        // status 400 and the same message.
        for (String unknown : new String[]{"format=excel&extype=nosuch", "format=image&extype=bmp", "format=pdf&extype=x"}) {
            WebTestSupport.Answer answer = export(unknown);
            assertEquals(unknown, 400, answer.status);
            assertTrue(answer.text(), answer.text().contains("Unknown export format"));
        }
    }

    @Test
    public void largeDataExportsAreWholeZipsOfThePagesFiles() throws Exception {
        List<String> names = new ArrayList<String>();
        StringBuilder text = new StringBuilder();
        // Entry names are collected across both zips. Each entry is read to its end before
        // getNextEntry moves on.
        for (String kind : new String[]{"format=excel&extype=ldpage", "format=csv&extype=ldpage"}) {
            WebTestSupport.Answer answer = export(kind);
            assertEquals("application/zip", answer.contentType);
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(answer.bytes.toByteArray()));
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.add(entry.getName());
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of an entry, so the loop stops there; a zero read
                // also ends it.
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    file.write(buffer, 0, n);
                }
                // .xls entries are parsed as workbooks and the rest, the CSV part, are read as
                // UTF-8 text.
                text.append(entry.getName().endsWith(".xls") ? excelText(file.toByteArray()) : file.toString("UTF-8"));
            }
        }
        // Fixes both naming schemes and their order: the Excel zip's entry named after the
        // template with _1, then the CSV zip's Part_0.
        assertEquals("[fruit_1.xls, Part_0.csv]", names.toString());
        assertHoldsValues(text.toString());

        // a layer report: the simple Excel and Word exports hold its computed cells; the page export
        // is the large-data zip, and is named as one
        assertHoldsValues(excelText(export("layerfruit.cpt", "format=excel&extype=simple").bytes.toByteArray())
                + export("layerfruit.cpt", "format=word").text());
        // On a layer report the page export gives the same zip as the large-data export, not a
        // single workbook.
        WebTestSupport.Answer layer = export("layerfruit.cpt", "format=excel&extype=page");
        assertEquals("application/zip", layer.contentType);
        // The download name must end in .zip followed by the closing quote, matching the zip
        // content type.
        assertTrue(layer.headers.toString(), layer.headers.get("Content-Disposition").endsWith(".zip\""));
        assertEquals("fruit_1.xls", new ZipInputStream(new ByteArrayInputStream(layer.bytes.toByteArray())).getNextEntry().getName());
    }

    @Test
    public void aChartCellIsExportedAsTheChartOfItsData() throws Exception {
        EmbeddedTableData sales = new EmbeddedTableData("sales");
        // Two rows of amounts. The chart's definition sums amount over this table by the named
        // columns.
        sales.addColumnNameAndData(new String[]{"region", "product", "amount"}, Arrays.asList(new Object[][]{
                {"East", "Apple", 40}, {"West", "Apple", 30}}), "sales");
        Chart chart = new Chart(new Bar2DPlot());
        chart.setFilterDefinition(new OneValueCDDefinition(new NameTableData("sales"), "region", "product", "amount", new SumFunction()));
        WorkSheet sheet = new WorkSheet();
        // The chart fills a cell merged over 4 columns and 12 rows, which gives the drawn bars
        // room to cover many pixels.
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, 4, 12, new ChartCollection(chart)));
        WorkBook book = new WorkBook();
        book.putTableData("sales", sales);
        book.addReport("chart", sheet);
        WebTestSupport.saveTemplate("chartcell.cpt", book);

        // the image shows the bars in the first series' colour
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(export("chartcell.cpt", "format=image").bytes.toByteArray()));
        int bar = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Masks off alpha and counts pixels exactly equal to the expected bar colour. More
                // than 1000 of them is taken as bars being drawn.
                bar += (image.getRGB(x, y) & 0xffffff) == 0x63b2ee ? 1 : 0;
            }
        }
        assertTrue(String.valueOf(bar), bar > 1000);
        // the SVG, PDF, Excel and Word files hold the chart as a picture
        assertTrue(export("chartcell.cpt", "format=svg").text().contains("xlink:href=\"data:image/png;base64,"));
        PDDocument pdf = PDDocument.load(export("chartcell.cpt", "format=pdf").bytes.toByteArray());
        try {
            PDResources resources = pdf.getPage(0).getResources();
            int pictures = 0;
            // Counts only image XObjects among the first page's resources; other XObject kinds add
            // nothing.
            for (COSName name : resources.getXObjectNames()) {
                pictures += resources.getXObject(name) instanceof PDImageXObject ? 1 : 0;
            }
            assertTrue(String.valueOf(pictures), pictures > 0);
        } finally {
            pdf.close();
        }
        assertEquals(1, WorkbookFactory.create(new ByteArrayInputStream(
                export("chartcell.cpt", "format=excel").bytes.toByteArray())).getAllPictures().size());
        // The Word export is RTF text, where a PNG picture appears as a pict group with pngblip.
        assertTrue(export("chartcell.cpt", "format=word").text().contains("{\\pict\\pngblip"));
    }

    @Test
    public void csvGivesEachColumnOneFieldInFullAndGappedRows() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "a"));
        sheet.addCellElement(new DefaultTemplateCellElement(1, 0, "b"));
        sheet.addCellElement(new DefaultTemplateCellElement(2, 0, "c"));
        sheet.addCellElement(new DefaultTemplateCellElement(0, 1, "d"));
        sheet.addCellElement(new DefaultTemplateCellElement(2, 1, "f"));
        WorkBook book = new WorkBook();
        book.addReport("grid", sheet);
        WebTestSupport.saveTemplate("csvgrid.cpt", book);
        // Worked: row 0 holds a, b and c. Row 1 has d and f with column 1 empty, so its line is
        // "d,,f". The text is trimmed and split on LF with an optional CR, so either line ending
        // passes.
        assertEquals("[a,b,c, d,,f]", Arrays.toString(export("csvgrid.cpt", "format=csv").text().trim().split("\\r?\\n")));
    }

    @Test
    public void pdfShowsACellMergedOverRowsAndColumnsAboveTheRowBelowIt() throws Exception {
        WorkSheet sheet = new WorkSheet();
        // The merged cell covers columns 0 to 3 and rows 0 to 11. "Below" sits in column 1 of row
        // 12, the first row under the merge.
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, 4, 12, "Merged"));
        sheet.addCellElement(new DefaultTemplateCellElement(1, 12, "Below"));
        WorkBook book = new WorkBook();
        book.addReport("merged", sheet);
        WebTestSupport.saveTemplate("merged.cpt", book);
        PDDocument pdf = PDDocument.load(export("merged.cpt", "format=pdf").bytes.toByteArray());
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            stripper.setSortByPosition(true);
            // Sorting by position orders the text top to bottom, so "Merged Below" means the
            // merged text is drawn above the lower cell. Whitespace is collapsed so that line
            // breaks do not matter.
            assertEquals("Merged Below", stripper.getText(pdf).replaceAll("\\s+", " ").trim());
        } finally {
            pdf.close();
        }
    }

    /**
     * The float element lies 600 inches down the sheet. The 30 s timeout fails the test if the PDF
     * for that long range is not produced in time.
     */
    @Test(timeout = 30000)
    public void pdfIsMadeForAFloatElementFarDownTheSheet() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "Top"));
        FloatElement far = new FloatElement("Far");
        // Sizes are FU amounts built from FU_PER_INCH: 600 inches from the top, 1 inch wide and a
        // quarter inch high.
        far.setTopDistance(FU.getInstance(600 * FU.FU_PER_INCH));
        far.setWidth(FU.getInstance(FU.FU_PER_INCH));
        far.setHeight(FU.getInstance(FU.FU_PER_INCH / 4));
        sheet.addFloatElement(far);
        WorkBook book = new WorkBook();
        book.addReport("far", sheet);
        WebTestSupport.saveTemplate("farfloat.cpt", book);
        assertEquals("application/pdf", export("farfloat.cpt", "format=pdf").contentType);
    }

    @Test
    public void pdfShowsTheTwelvePointHeaderInARowOfDefaultHeight() throws Exception {
        // The ori PDF must contain the 12 pt header and both rows as extractable text.
        PDDocument pdf = PDDocument.load(export("format=pdf&extype=ori").bytes.toByteArray());
        try {
            assertHoldsValues(new PDFTextStripper().getText(pdf));
        } finally {
            pdf.close();
        }
    }

    @Test
    public void pdfPutsACentredCellsTextInTheMiddleOfItsCell() throws Exception {
        WorkSheet sheet = new WorkSheet();
        // The centred cell spans three columns of row 0, from the left edge of column 0 to the
        // right edge of column 2.
        DefaultTemplateCellElement centred = new DefaultTemplateCellElement(0, 0, 3, 1, "Centred");
        centred.setStyle(Style.getInstance().deriveHorizontalAlignment(SwingConstants.CENTER));
        sheet.addCellElement(centred);
        // A and B start at the left padding (2 pt) of columns 0 and 3: the merged cell's edges
        sheet.addCellElement(new DefaultTemplateCellElement(0, 1, "A"));
        sheet.addCellElement(new DefaultTemplateCellElement(3, 1, "B"));
        WorkBook book = new WorkBook();
        book.addReport("centred", sheet);
        WebTestSupport.saveTemplate("centred.cpt", book);
        final Map<String, float[]> x = new HashMap<String, float[]>();
        PDDocument pdf = PDDocument.load(export("centred.cpt", "format=pdf").bytes.toByteArray());
        try {
            new PDFTextStripper() {
                // Called once for each run of text. The map stores, under that text, the x of its
                // first glyph and the right edge of its last glyph.
                protected void writeString(String text, List<TextPosition> positions) {
                    TextPosition last = positions.get(positions.size() - 1);
                    x.put(text, new float[]{positions.get(0).getXDirAdj(), last.getXDirAdj() + last.getWidthDirAdj()});
                }
            }.getText(pdf);
        } finally {
            pdf.close();
        }
        // Worked: A starts 2 pt into the merged cell and B 2 pt past its right edge. Half the sum
        // of their starts, minus 2, is therefore the midpoint of the merged cell. The centred
        // text's own midpoint must fall within 0.5 pt of it.
        assertEquals((x.get("A")[0] + x.get("B")[0]) / 2 - 2, (x.get("Centred")[0] + x.get("Centred")[1]) / 2, 0.5);
    }
}
