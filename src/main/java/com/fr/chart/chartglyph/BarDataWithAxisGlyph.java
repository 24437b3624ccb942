/*
 * Carries, as public fields set directly or through the four-argument constructor, how many bars
 * share a category, this bar's slot among them, and the two axes used to place it.
 */
package com.fr.chart.chartglyph;

/**
 * 计算一根柱子位置时用到的数据: 同一分类中柱子的个数和本柱的序号, 分类轴和数值轴.
 */
public class BarDataWithAxisGlyph {

    public int barNumber;
    public int barIndex;
    public AxisGlyph xAxisGlyph;
    public AxisGlyph yAxisGlyph;

    public BarDataWithAxisGlyph() {
    }

    public BarDataWithAxisGlyph(int barNumber, int barIndex, AxisGlyph xAxisGlyph, AxisGlyph yAxisGlyph) {
        this.barNumber = barNumber;
        this.barIndex = barIndex;
        this.xAxisGlyph = xAxisGlyph;
        this.yAxisGlyph = yAxisGlyph;
    }
}
