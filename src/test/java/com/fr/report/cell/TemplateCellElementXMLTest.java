/*
 * Checks how template cells and float elements are written to XML and read back, and how cells are
 * copied. sample builds a cell at column 1, row 2 that spans 2 columns and 3 rows, with an expand
 * direction and a page break after its row. The round trips write with XMLPrintWriter and read
 * with GeneralXMLTools into an empty instance, then compare the two objects.
 */
package com.fr.report.cell;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.stable.unit.FU;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.xml.ReportXMLUtils;
import com.fr.xml.SynchronizedStyleList;
import org.junit.Test;

import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class TemplateCellElementXMLTest {

    private static DefaultTemplateCellElement sample() {
        DefaultTemplateCellElement ce = new DefaultTemplateCellElement(1, 2, 2, 3, "abc");
        CellExpandAttr expand = new CellExpandAttr();
        expand.setDirection(CellExpandAttr.LEFT_TO_RIGHT);
        ce.setCellExpandAttr(expand);
        CellPageAttr page = new CellPageAttr();
        page.setPageAfterRow(true);
        ce.setCellPageAttr(page);
        return ce;
    }

    @Test
    public void cellRoundTrip() {
        // Cell styles are written through a book-wide style list. startBook installs one and
        // returns the list that was active before, and endBook restores it in finally even when an
        // assertion fails, so other tests keep their own style list.
        SynchronizedStyleList previous = SynchronizedStyleList.startBook();
        try {
            DefaultTemplateCellElement ce = sample();
            StringWriter out = new StringWriter();
            XMLPrintWriter writer = XMLPrintWriter.create(out, false);
            ReportXMLUtils.writeCellElement(writer, ce);
            writer.flush();

            DefaultTemplateCellElement back = new DefaultTemplateCellElement();
            GeneralXMLTools.readStringAsXMLable(out.toString(), back);
            assertEquals(ce, back);
            assertEquals("abc", back.getValue());
            assertEquals(CellExpandAttr.LEFT_TO_RIGHT, back.getCellExpandAttr().getDirection());
            assertEquals(true, back.getCellPageAttr().isPageAfterRow());
            // No present was set on the sample, so none is read back.
            assertNull(back.getPresent());
        } finally {
            SynchronizedStyleList.endBook(previous);
        }
    }

    @Test
    public void cloneMovesAndCopiesAttributes() throws Exception {
        DefaultTemplateCellElement ce = sample();
        // clone takes a new column, row, column span and row span, giving a separate cell at (4,5)
        // spanning 1×2.
        CellElement moved = ce.clone(4, 5, 1, 2);
        assertEquals(4, moved.getColumn());
        assertEquals(5, moved.getRow());
        assertEquals(1, moved.getColumnSpan());
        assertEquals(2, moved.getRowSpan());
        // The source keeps its place; the attributes were copied, not shared.
        assertEquals(1, ce.getColumn());
        assertNotSame(ce.getCellExpandAttr(), ((DefaultTemplateCellElement) moved).getCellExpandAttr());
        // A derived cell shares the attributes with its source.
        CellElement derived = ce.deriveCellElement(7, 8);
        assertSame(ce.getCellExpandAttr(), ((DefaultTemplateCellElement) derived).getCellExpandAttr());
        assertEquals(2, derived.getColumnSpan());
    }

    @Test
    public void floatElementRoundTrip() {
        FloatElement f = new FloatElement("note");
        f.setName("Float1");
        f.setLeftDistance(FU.getInstance(1000));
        f.setTopDistance(FU.getInstance(2000));
        // valueOfPix converts 50 and 10 pixels at 96 dpi into FU.
        f.setWidth(FU.valueOfPix(50, 96));
        f.setHeight(FU.valueOfPix(10, 96));

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out, false);
        // writeXML writes only the element's content, so the test opens and closes
        // FloatElement.XML_TAG itself to give the reader a whole element.
        writer.startTAG(FloatElement.XML_TAG);
        f.writeXML(writer);
        writer.end();
        writer.flush();

        FloatElement back = (FloatElement) GeneralXMLTools.readStringAsXMLable(out.toString(), new FloatElement());
        assertEquals(f, back);
        assertEquals(2000, back.getTopDistance().toFU());
        // Outside a clipped page the page distances are the sheet distances.
        assertEquals(back.getLeftDistance(), back.getLeftDistance_inClippedPage());
    }
}
