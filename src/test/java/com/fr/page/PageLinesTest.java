/*
 * Checks how source rows map onto page lines. Ranges expand to row indexes, and indexes invert to
 * positions. Cell spans split into on-page segments, and size lists turn into comma text and back.
 */
package com.fr.page;

import com.fr.base.DynamicUnitList;
import com.fr.stable.FT;
import com.fr.stable.unit.FU;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class PageLinesTest {

    @Test
    public void rangesAreJoinedIntoPageLines() {
        int[] indexes = PageLines.toIndexes(new FT[]{new FT(0, 2), new FT(10, 13), new FT(5, 5)});
        // Ranges exclude their end: (0,2) gives 0 and 1, (10,13) gives 10 to 12, and (5,5) gives
        // nothing.
        assertArrayEquals(new int[]{0, 1, 10, 11, 12}, indexes);

        int[] pos = PageLines.toPositions(indexes);
        assertEquals(2, pos[10]);
        assertEquals(-1, pos[5]);
    }

    @Test
    public void spanIsCutAtRangeBorders() {
        int[] pos = PageLines.toPositions(PageLines.toIndexes(new FT[]{new FT(0, 2), new FT(10, 13)}));
        // a cell on source rows 1..11 appears on page rows 1 and 2..3
        List segs = PageLines.segments(1, 11, pos);
        assertEquals(2, segs.size());
        // Each segment is {first page row, row count}: source row 1 gives {1,1}, and rows 10 and
        // 11 give {2,2}.
        assertArrayEquals(new int[]{1, 1}, (int[]) segs.get(0));
        assertArrayEquals(new int[]{2, 2}, (int[]) segs.get(1));
        // a cell wholly outside the page has no segment
        assertEquals(0, PageLines.segments(3, 2, pos).size());
    }

    @Test
    public void sizesSurviveTextRoundTrip() {
        DynamicUnitList list = new DynamicUnitList(FU.getInstance(5), 3);
        list.set(0, FU.getInstance(100));
        list.set(1, FU.getInstance(250));
        String text = PageLines.joinSizes(list, 3);
        // The third entry was never set, so the list's default of 5 fills it.
        assertEquals("100,250,5", text);
        DynamicUnitList back = PageLines.parseSizes(text);
        assertEquals(250, back.get(1).toFU());
        assertEquals(0, PageLines.parseSizes("").size());
    }
}
