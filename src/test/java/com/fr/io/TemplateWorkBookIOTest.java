/*
 * Checks that workbooks survive being written and read again through TemplateWorkBookIO. The tests
 * cover the parameters and export settings of an empty book, cell values, spans and styles, and a
 * cell's number editor watermark. Books written by writeTemplateWorkBook and by WorkBook.export
 * are both read back with readTemplateWorkBook. A last test checks that template parameter
 * defaults fill only the keys the caller left out.
 */
package com.fr.io;

import com.fr.base.Parameter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.form.ui.NumberEditor;
import com.fr.io.attr.ExcelExportAttr;
import com.fr.io.attr.ReportExportAttr;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.page.module.PageModule;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import org.junit.Test;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class TemplateWorkBookIOTest {

    @Test
    public void workBookSurvivesXmlRoundTrip() throws Exception {
        // A book without sheets still carries its parameter list and export settings, so the read
        // copy has zero reports but one parameter.
        WorkBook book = new WorkBook();
        ReportParameterAttr parameterAttr = new ReportParameterAttr();
        parameterAttr.addParameter(new Parameter("area", "north"));
        book.setReportParameterAttr(parameterAttr);
        ReportExportAttr exportAttr = new ReportExportAttr();
        ExcelExportAttr excelAttr = new ExcelExportAttr();
        // The Excel protection word sits two levels deep inside ReportExportAttr, and it must come
        // back through the same path.
        excelAttr.setProtectedWord("secret");
        exportAttr.setExcelExportAttr(excelAttr);
        book.setReportExportAttr(exportAttr);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TemplateWorkBookIO.writeTemplateWorkBook(book, out);
        TemplateWorkBook read = TemplateWorkBookIO.readTemplateWorkBook(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(0, read.getReportCount());
        assertEquals(1, read.getParameters().length);
        assertEquals("area", read.getParameters()[0].getName());
        assertNotNull(read.getReportExportAttr());
        assertEquals("secret", read.getReportExportAttr().getExcelExportAttr().getProtectedWord());
    }

    @Test
    public void cellsGetTheirStylesBackFromTheSharedStyleList() throws Exception {
        new PageModule().init();
        // Two cells share one derived yellow style and a third cell uses a predefined border
        // style. The reader has to hand each cell back a style equal to the one it was given, even
        // when several cells use the same style value.
        Style yellow = Style.getInstance().deriveBackground(ColorBackground.getInstance(Color.yellow));
        WorkSheet sheet = new WorkSheet();
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, "a");
        a1.setStyle(yellow);
        // This cell is built with a column span of 2, and the read copy must keep that span along
        // with its value.
        DefaultTemplateCellElement b2 = new DefaultTemplateCellElement(1, 1, 2, 1, "b");
        b2.setStyle(Style.BORDER_STYLE);
        DefaultTemplateCellElement c3 = new DefaultTemplateCellElement(2, 2, "c");
        c3.setStyle(yellow);
        sheet.addCellElement(a1);
        sheet.addCellElement(b2);
        sheet.addCellElement(c3);
        WorkBook book = new WorkBook();
        book.addReport("data", sheet);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // export writes the same format that readTemplateWorkBook reads, so this book is read back
        // the same way as one written by writeTemplateWorkBook.
        book.export(out);
        TemplateWorkBook read = TemplateWorkBookIO.readTemplateWorkBook(new ByteArrayInputStream(out.toByteArray()));

        assertEquals("data", read.getReportName(0));
        WorkSheet readSheet = (WorkSheet) read.getReport(0);
        TemplateCellElement readB2 = readSheet.getTemplateCellElement(1, 1);
        assertEquals("b", readB2.getValue());
        assertEquals(2, readB2.getColumnSpan());
        assertEquals(Style.BORDER_STYLE, readB2.getStyle());
        assertEquals(yellow, readSheet.getTemplateCellElement(0, 0).getStyle());
        assertEquals(yellow, readSheet.getTemplateCellElement(2, 2).getStyle());
    }

    @Test
    public void numberEditorKeepsItsWatermark() throws Exception {
        // The watermark lives on a widget attached to the cell, so it is checked after casting the
        // read widget back to NumberEditor.
        NumberEditor amount = new NumberEditor();
        amount.setWaterMark("amount");
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, "a");
        a1.setWidget(amount);
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(a1);
        WorkBook book = new WorkBook();
        book.addReport("data", sheet);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.export(out);
        TemplateWorkBook read = TemplateWorkBookIO.readTemplateWorkBook(new ByteArrayInputStream(out.toByteArray()));

        NumberEditor back = (NumberEditor) ((WorkSheet) read.getReport(0)).getTemplateCellElement(0, 0).getWidget();
        assertEquals("amount", back.getWaterMark());
    }

    @Test
    public void defaultsFillOnlyMissingParameters() {
        WorkBook book = new WorkBook();
        ReportParameterAttr parameterAttr = new ReportParameterAttr();
        parameterAttr.addParameter(new Parameter("area", "north"));
        parameterAttr.addParameter(new Parameter("year", "2012"));
        book.setReportParameterAttr(parameterAttr);

        // The caller already supplies year, so apply4Parameters adds only the missing area
        // default: area becomes north and year stays 2013 instead of the template's 2012.
        Map map = new HashMap();
        map.put("year", "2013");
        book.apply4Parameters(map);

        assertEquals("north", map.get("area"));
        assertEquals("2013", map.get("year"));
    }
}
