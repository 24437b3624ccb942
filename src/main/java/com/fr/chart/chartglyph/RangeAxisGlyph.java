/*
 * Value axis that tags itself with axis type yAxis when built and equals only other
 * RangeAxisGlyphs with equal inherited state.
 */
package com.fr.chart.chartglyph;

/**
 * 数值坐标轴.
 */
public class RangeAxisGlyph extends AxisGlyph {
    private static final long serialVersionUID = -4890297771432315735L;

    public RangeAxisGlyph() {
        setAxisType("yAxis");
    }

    public boolean equals(Object ob) {
        return ob instanceof RangeAxisGlyph && super.equals(ob);
    }
}
