/*
 * Checks how a paper setting fills an AWT PageFormat in portrait and landscape, and that it
 * survives an XML round trip and a clone of the report settings. At 72 points per inch, US Letter
 * of 8.5 × 11 inches is 612 × 792 points, and the margins are 1 inch at top and bottom and 0.5
 * inch at left and right.
 */
package com.fr.page;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.unit.INCH;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import java.awt.print.PageFormat;
import java.io.StringWriter;

import static org.junit.Assert.assertEquals;

public class PaperSettingTest {

    private static PaperSetting letterWithInchMargins() {
        PaperSetting ps = new PaperSetting();
        ps.setPaperSize(new PaperSize(new INCH(8.5), new INCH(11)));
        // Going by the assertions, the margin arguments run top, left, bottom, right: X = 0.5 in =
        // 36 pt and Y = 1 in = 72 pt.
        ps.setMargin(new Margin(new INCH(1), new INCH(0.5), new INCH(1), new INCH(0.5)));
        return ps;
    }

    @Test
    public void portraitImageableAreaIsInsideMargins() {
        PageFormat pf = letterWithInchMargins().modifyPageFormat(new PageFormat(), UNIT.ZERO, UNIT.ZERO);
        assertEquals(PageFormat.PORTRAIT, pf.getOrientation());
        assertEquals(612, pf.getWidth(), 0.01);
        assertEquals(36, pf.getImageableX(), 0.01);
        assertEquals(72, pf.getImageableY(), 0.01);
        // 612 − 2 × 36 = 540 points wide and 792 − 2 × 72 = 648 points high.
        assertEquals(540, pf.getImageableWidth(), 0.01);
        assertEquals(648, pf.getImageableHeight(), 0.01);
    }

    @Test
    public void landscapeTurnsThePage() {
        PaperSetting ps = letterWithInchMargins();
        ps.setOrientation(PaperSetting.LANDSCAPE);
        PageFormat pf = ps.modifyPageFormat(new PageFormat(), UNIT.ZERO, UNIT.ZERO);
        assertEquals(PageFormat.LANDSCAPE, pf.getOrientation());
        assertEquals(792, pf.getWidth(), 0.01);
        assertEquals(36, pf.getImageableX(), 0.01);
        assertEquals(72, pf.getImageableY(), 0.01);
        // Turned to landscape the page is 792 points wide, so the imageable area is 792 − 72 = 720
        // by 612 − 144 = 468.
        assertEquals(792 - 72, pf.getImageableWidth(), 0.01);
        assertEquals(612 - 144, pf.getImageableHeight(), 0.01);
    }

    @Test
    public void xmlRoundTrip() throws Exception {
        PaperSetting ps = letterWithInchMargins();
        ps.setOrientation(PaperSetting.LANDSCAPE);
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        ps.writeXML(writer);
        writer.flush();
        writer.close();

        PaperSetting back = new PaperSetting();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(back);
        // The comparison relies on PaperSetting.equals comparing size, margins and orientation.
        assertEquals(ps, back);
    }

    @Test
    public void clonedReportSettingsHaveTheirOwnPaper() throws Exception {
        ReportSettings settings = new ReportSettings();
        settings.setPaperSetting(letterWithInchMargins());
        // Changing the clone's paper must leave the original in portrait, so clone copies the
        // paper setting instead of sharing it.
        ReportSettings cloned = (ReportSettings) settings.clone();
        cloned.getPaperSetting().setOrientation(PaperSetting.LANDSCAPE);
        assertEquals(PaperSetting.PORTRAIT, settings.getPaperSetting().getOrientation());
    }
}
