/*
 * Checks two ReportUtils helpers: intersecting cell ranges given as half-open start and end pairs,
 * and reading paper width and height from a PaperSetting that may be turned to landscape.
 */
package com.fr.report.core;

import com.fr.base.PaperSize;
import com.fr.page.PaperSetting;
import com.fr.report.stable.ReportConstants;
import org.junit.Test;

import java.awt.Rectangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportUtilsTest {

    @Test
    public void intersectionOfHalfOpenRanges() {
        // columns [0,3) x rows [1,2) against columns [2,5) x rows [0,4)
        Rectangle r = ReportUtils.intersection(0, 3, 1, 2, 2, 5, 0, 4);
        // Columns [0,3)∩[2,5) give [2,3) and rows [1,2)∩[0,4) give [1,2), so the result is x=2,
        // y=1, width 1, height 1.
        assertEquals(new Rectangle(2, 1, 1, 1), r);
        // disjoint ranges give no positive area
        Rectangle none = ReportUtils.intersection(0, 2, 0, 2, 3, 5, 0, 2);
        // The column ranges [0,2) and [3,5) do not meet. The test only requires a width of zero or
        // less.
        assertTrue(none.width <= 0);
    }

    @Test
    public void landscapeSwapsPaperWidthAndHeight() {
        PaperSetting ps = new PaperSetting();
        ps.setPaperSize(PaperSize.PAPERSIZE_A4);
        assertEquals(PaperSize.PAPERSIZE_A4.getWidth(), ReportUtils.getPaperWidth(ps));
        ps.setOrientation(ReportConstants.LANDSCAPE);
        // After LANDSCAPE is set, the width reported is the paper's height and the height reported
        // is its width.
        assertEquals(PaperSize.PAPERSIZE_A4.getHeight(), ReportUtils.getPaperWidth(ps));
        assertEquals(PaperSize.PAPERSIZE_A4.getWidth(), ReportUtils.getPaperHeight(ps));
    }
}
