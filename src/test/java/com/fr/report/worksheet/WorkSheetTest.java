/*
 * Exercises WorkSheet edits on a template grid: inserting and removing rows, merging, an XML round
 * trip and removal through a row iterator. Cell access takes the column first and the row second,
 * while merge takes the row range before the column range.
 */
package com.fr.report.worksheet;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.page.PaperSetting;
import com.fr.report.cell.CellElement;
import com.fr.report.stable.ReportPageAttr;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.unit.FU;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class WorkSheetTest {

    @BeforeClass
    public static void registerPaperSetting() {
        // Report settings create their paper setting by this name (the page module registers it).
        StableFactory.registerObDescription("PaperSetting", PaperSetting.class);
    }

    @Test
    public void insertRowMovesCellsHeightsAndRepeatRows() {
        WorkSheet sheet = new WorkSheet();
        sheet.setCellValue(1, 2, "x");
        sheet.setRowHeight(2, FU.getInstance(100));
        ReportPageAttr attr = new ReportPageAttr();
        attr.setRepeatHeaderRowFrom(1);
        attr.setRepeatHeaderRowTo(2);
        sheet.setReportPageAttr(attr);

        // Inserting at row 0 shifts everything down by one: the cell at row 2 goes to row 3, its
        // height moves with it, and the repeated header rows 1 to 2 become 2 to 3.
        sheet.insertRow(0);

        assertNull(sheet.getCellElement(1, 2));
        assertEquals("x", sheet.getCellValue(1, 3));
        assertEquals(100, sheet.getRowHeight(3).toFU());
        assertEquals(2, attr.getRepeatHeaderRowFrom());
        assertEquals(3, attr.getRepeatHeaderRowTo());

        // Removing row 0 undoes the insert, so the cell and its height return to row 2.
        sheet.removeRow(0);
        assertEquals("x", sheet.getCellValue(1, 2));
        assertEquals(100, sheet.getRowHeight(2).toFU());
    }

    @Test
    public void mergeKeepsTopLeftAndSpansArea() {
        WorkSheet sheet = new WorkSheet();
        sheet.setCellValue(0, 0, "a");
        sheet.setCellValue(1, 1, "b");
        // Rows 0 to 1 and columns 0 to 2 give a row span of 2 and a column span of 3; the top-left
        // value "a" is kept and "b" at column 1, row 1 is replaced.
        sheet.merge(0, 1, 0, 2);
        CellElement ce = sheet.getCellElement(0, 0);
        assertEquals("a", ce.getValue());
        assertEquals(3, ce.getColumnSpan());
        assertEquals(2, ce.getRowSpan());
        // Any position inside the merged area returns the same top-left element.
        assertEquals(ce, sheet.getCellElement(1, 1));
    }

    @Test
    public void xmlKeepsSizesAndCells() {
        WorkSheet sheet = new WorkSheet();
        sheet.setCellValue(2, 1, "v");
        sheet.setColumnWidth(2, FU.getInstance(12345));
        // The column width and the cell must both survive writing to XML and reading into a new
        // sheet.
        String xml = GeneralXMLTools.writeXMLableAsString(sheet);

        WorkSheet read = new WorkSheet();
        GeneralXMLTools.readStringAsXMLable(xml, read);
        assertEquals(12345, read.getColumnWidth(2).toFU());
        assertEquals("v", read.getCellValue(2, 1));
    }

    @Test
    public void rowIteratorRemovesTheCellItReturned() {
        WorkSheet sheet = new WorkSheet();
        sheet.setCellValue(0, 0, "a");
        sheet.setCellValue(1, 0, "b");
        Iterator it = sheet.getRow(0);
        assertEquals("a", ((CellElement) it.next()).getValue());
        // remove acts on the sheet itself, deleting the element last returned by next while
        // leaving the rest of row 0.
        it.remove();
        assertNull(sheet.getCellElement(0, 0));
        assertEquals("b", sheet.getCellValue(1, 0));
    }
}
