/*
 * Checks how axes lay out numbers. The static nice unit rounds a raw step up to 1, 2 or 5 times a
 * power of ten. A range axis picks its minimum, maximum and step from the data bounds, on a linear
 * or log scale. A vertical axis maps values to pixel positions within its bounds, and a category
 * axis gives each label one unit and removes repeated labels. Every test uses a fresh axis, and
 * initMinMaxValue is called before setBounds whenever positions are read.
 */
package com.fr.chart.chartglyph;

import org.junit.Test;

import java.awt.geom.Rectangle2D;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class AxisGlyphTest {

    private static final double DELTA = 1e-9;

    @Test
    public void niceUnitIsOneTwoOrFiveTimesPowerOfTen() {
        // Values are rounded up to the next 1, 2 or 5 step. For example, 1.3 becomes 2, 3 becomes
        // 5, 7 becomes 10, and 0.041 becomes 0.05.
        assertEquals(1, AxisGlyph.calculateNiceUnit(0.9), DELTA);
        assertEquals(2, AxisGlyph.calculateNiceUnit(1.3), DELTA);
        assertEquals(5, AxisGlyph.calculateNiceUnit(3), DELTA);
        assertEquals(10, AxisGlyph.calculateNiceUnit(7), DELTA);
        assertEquals(0.05, AxisGlyph.calculateNiceUnit(0.041), DELTA);
    }

    @Test
    public void valueRangeIncludesZeroAndRoundsToUnit() {
        RangeAxisGlyph axis = new RangeAxisGlyph();
        // From 13..87, the axis widens to include zero, picks a step of 20, and rounds the top up
        // to 100, which gives six ticks.
        axis.initMinMaxValue(13, 87);
        assertEquals(0, axis.getMinValue(), DELTA);
        assertEquals(20, axis.getMainUnit(), DELTA);
        assertEquals(100, axis.getMaxValue(), DELTA);
        assertArrayEquals(new double[]{0, 20, 40, 60, 80, 100}, axis.getTickValues(), DELTA);
    }

    @Test
    public void narrowRangeFarFromZeroKeepsOwnMinimum() {
        RangeAxisGlyph axis = new RangeAxisGlyph();
        // The range 1000..1050 is narrow compared with its distance from zero, so zero is not
        // pulled in. The step is 10 and the given bounds stay as they are.
        axis.initMinMaxValue(1000, 1050);
        assertEquals(10, axis.getMainUnit(), DELTA);
        assertEquals(1000, axis.getMinValue(), DELTA);
        assertEquals(1050, axis.getMaxValue(), DELTA);
    }

    @Test
    public void logRangeUsesPowersOfBase() {
        RangeAxisGlyph axis = new RangeAxisGlyph();
        axis.setLog(true);
        // On a log axis, 3..450 widens to the enclosing powers of ten, 1 and 1000, with one tick
        // per power.
        axis.initMinMaxValue(3, 450);
        assertEquals(1, axis.getMinValue(), DELTA);
        assertEquals(1000, axis.getMaxValue(), DELTA);
        assertArrayEquals(new double[]{1, 10, 100, 1000}, axis.getTickValues(), DELTA);
    }

    @Test
    public void verticalAxisMapsLargerValuesUpward() {
        RangeAxisGlyph axis = new RangeAxisGlyph();
        axis.setAxisType("yAxis");
        axis.initMinMaxValue(0, 100);
        // The bounds are 200 pixels high, starting at y 10.
        axis.setBounds(new Rectangle2D.Double(-30, 10, 30, 200));
        assertEquals(200, axis.getPoint2D(0).getY(), DELTA);
        // getPoint2D measures from the top of the bounds: 200 - 75/100 * 200 = 50.
        // getPointInBounds adds the y of 10, which gives 60.
        assertEquals(50, axis.getPoint2D(75).getY(), DELTA);
        assertEquals(60, axis.getPointInBounds(75).getY(), DELTA);
        // A step of 20 over 100 values in 200 pixels gives 40 pixels per unit, and the 50 values
        // from 25 to 75 span 100 pixels.
        assertEquals(40, axis.getUnitLen(), DELTA);
        assertEquals(100, axis.get2ValueLength(25, 75), DELTA);
        assertEquals(0, axis.getCrossValueInPlot(), DELTA);
    }

    @Test
    public void categoryAxisGivesEachCategoryOneUnit() {
        CategoryAxisGlyph axis = new CategoryAxisGlyph();
        axis.setAxisType("xAxis");
        axis.addCategoryLabel("a");
        axis.addCategoryLabel("b");
        axis.addCategoryLabel("a");
        // Three labels over 0..3 on a 300-pixel width give 100 pixels per unit.
        axis.initMinMaxValue(0, 3);
        axis.setBounds(new Rectangle2D.Double(0, 100, 300, 20));
        assertEquals(100, axis.getUnitLen(), DELTA);
        // Tick index 1 plus half a unit lands at x 150, the middle of the second label's slot.
        assertEquals(150, axis.getPoint2D(axis.getTickIndex4Value(1) + 0.5).getX(), DELTA);
        // Removing the repeated "a" leaves two labels, and the maximum drops from 3 to 2.
        axis.deletedRepeatLabel();
        assertEquals(2, axis.getCategoryLabelCount());
        assertEquals(2, axis.getMaxValue(), DELTA);
    }
}
