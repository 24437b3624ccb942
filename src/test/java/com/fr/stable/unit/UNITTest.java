/*
 * Checks the length units. Inches, millimetres and points compare equal through their common FU
 * value, and the tests also cover conversion to and from pixels at a given resolution, arithmetic,
 * ordering and rectangle intersection.
 */
package com.fr.stable.unit;

import org.junit.Assert;
import org.junit.Test;

public class UNITTest {

    @Test
    public void inchMillimetrePointAgree() {
        // An inch is 25.4 millimetres and 72 points, so these compare equal.
        Assert.assertEquals(new INCH(1), new MM(25.4));
        Assert.assertEquals(new INCH(1), new PT(72));
        Assert.assertEquals(new INCH(0.5).toFU(), new PT(36).toFU());
    }

    @Test
    public void pixelsFollowResolution() {
        // Pixels convert by resolution: 96 pixels at 96 dpi and 72 pixels at 72 dpi are both one
        // inch.
        Assert.assertEquals(new INCH(1), FU.valueOfPix(96, 96));
        Assert.assertEquals(new INCH(1), FU.valueOfPix(72, 72));
        Assert.assertEquals(96, new INCH(1).toPixI(96));
        Assert.assertEquals(72, new INCH(1).toPixI(72));
        Assert.assertEquals(25.4 / 25.4 * 96, new MM(25.4).toPixD(96), 1e-9);
        // 1mm at 96dpi is 3.7795... pixels, rounded to 4
        Assert.assertEquals(4, new MM(1).toPixI(96));
        // OLDPIX of 96 equals one inch, which matches a scale of 96 pixels per inch.
        Assert.assertEquals(new OLDPIX(96), new INCH(1));
    }

    @Test
    public void arithmeticAndComparison() {
        UNIT sum = new INCH(1).add(new MM(25.4));
        Assert.assertEquals(new INCH(2), sum);
        Assert.assertTrue(new MM(1).subtract(new INCH(1)).less_than_zero());
        Assert.assertTrue(new MM(1).subtract(new MM(1)).equal_zero());
        // min returns one of its arguments unchanged, so the same ZERO instance comes back.
        Assert.assertSame(UNIT.ZERO, UNIT.min(UNIT.ZERO, new PT(1)));
        Assert.assertTrue(new PT(1).compareTo(new MM(1)) < 0);
    }

    @Test
    public void rectangleIntersection() {
        UnitRectangle a = new UnitRectangle(UNIT.ZERO, UNIT.ZERO, new INCH(2), new INCH(2));
        UnitRectangle b = new UnitRectangle(new INCH(1), new INCH(1), new INCH(2), new INCH(2));
        UnitRectangle c = new UnitRectangle(new INCH(2), UNIT.ZERO, new INCH(1), new INCH(1));
        Assert.assertTrue(a.intersects(b));
        // c starts exactly at a's right edge, two inches in, and edges that only touch do not
        // count as intersecting.
        Assert.assertFalse(a.intersects(c));
        // The overlap of a and b runs from one inch to two inches in both directions, so it is a
        // one-inch square at (1,1).
        Assert.assertEquals(new UnitRectangle(new INCH(1), new INCH(1), new INCH(1), new INCH(1)), a.intersection(b));
    }
}
