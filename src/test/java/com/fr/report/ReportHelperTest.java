/*
 * Checks ReportHelper's sheet geometry: where a float element ends in cells, and the total width
 * of the columns that are used. Sizes are set in FU on a WorkSheet built in the test.
 */
package com.fr.report;

import com.fr.report.cell.FloatElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import org.junit.Test;

import java.awt.Point;

import static org.junit.Assert.assertEquals;

public class ReportHelperTest {

    @Test
    public void floatEndOnColumnBorderStaysInPreviousColumn() {
        WorkSheet sheet = new WorkSheet();
        for (int i = 0; i < 4; i++) {
            sheet.setColumnWidth(i, FU.getInstance(100));
            sheet.setRowHeight(i, FU.getInstance(10));
        }
        FloatElement fe = new FloatElement("f");
        fe.setLeftDistance(FU.getInstance(50));
        fe.setWidth(FU.getInstance(150));
        fe.setTopDistance(UNIT.ZERO);
        fe.setHeight(FU.getInstance(15));

        // Columns are 100 wide and rows 10 high. The float runs from x=50 to 200, exactly the
        // border between columns 1 and 2, so it ends in column 1 at offset 200−100=100. It runs
        // from y=0 to 15, so it ends in row 1 at offset 15−10=5.
        Object[] info = ReportHelper.calculateLastColumnAndRowOfFloatElement(sheet, fe);
        Point p = (Point) info[0];
        assertEquals(1, p.x);
        assertEquals(1, p.y);
        assertEquals(100, ((UNIT) info[1]).toFU());
        assertEquals(5, ((UNIT) info[2]).toFU());
    }

    @Test
    public void totalWidthCountsUsedColumnsOnly() {
        WorkSheet sheet = new WorkSheet();
        sheet.setColumnWidth(0, FU.getInstance(30));
        sheet.setColumnWidth(1, FU.getInstance(40));
        // Only column 1 holds a value, yet the total is 30+40=70: every column up to the last used
        // one counts, and columns past it do not.
        sheet.setCellValue(1, 0, "x");
        assertEquals(70, ReportHelper.getTotalColumnWidth(sheet).toFU());
    }
}
