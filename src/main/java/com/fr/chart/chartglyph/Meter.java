/*
 * Draws a gauge-style meter glyph inside its bounds: coloured bands, tick lines and labels, the
 * current value with its units, a pointer and a title. draw() first lets resetBeforeDraw refresh
 * the style's tick size and, in auto mode, its range and bands. It then has initTransientValue
 * work out the centre, radius and dial arc from the bounds and resolution. Each later painting
 * step reads those shared transient fields, so they must be computed before any of them runs.
 * Values become angles linearly across the style's start–end range, and shown numbers are divided
 * by ten to the power of the style's order.
 */
package com.fr.chart.chartglyph;

import com.fr.base.DoubleDimension2D;
import com.fr.base.Formula;
import com.fr.base.Utils;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.GlyphUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.general.Inter;
import com.fr.stable.CoreConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * An instance of this class is a visible element of the meter chart.
 */

public class Meter extends SpecialGlyph {


    private static final long serialVersionUID = 3950923513149375891L;
    private static final double TITLE_GAP = 7.0;  //图标题与指针图之间的间隙默认值
    private static final double BASIC_ANGLE = 90.0;    //画指针等的角度偏移
    /**
     * Angles in degrees (360, 180, 270): initTransientValue compares the max arrow angle against
     * them to choose a dial sweep of 180, 270 or 360.
     */
    protected static final int CIR = 360;
    protected static final int PIE = 180;
    protected static final int CHORD = 270;
    /**
     * Main tick divisions: getTickSize divides the rounded span by 9, and the auto ranges built in
     * dealWhenPlus/dealWhenMinus are 9 tick sizes wide.
     */
    private static final int INTERVAL = 9;  //主刻度的等分个数
    protected static final double METER_WIDTH_OFF = 8.0;  //表盘的宽度偏移量
    private final static int TEN = 10;
    private final static double BASE = 0.09;

    private static final double CURRENT_GAP = 0.18;                     //表盘display高度所占半径的比例
    private static final double UNIT_GAP = 0.22;                        //表盘Unit label比半径小的比率
    private static final double ARC_WIDTH = 0.24;                       //指针盘宽度所占半径的比例
    private static final double POINTER_INNER = 0.04;                   //指针前段的半径
    private static final double POINTER_OUTER = 0.06;                   //指针尾端的半径
    private static final double POINTER_END = 0.74;                     //指针尾端所占半径的比例

    /**
     * Dials whose angle is under 190 get OFFANGLE applied at both ends of meterShape; in practice
     * this means the 180 sweep, while 270 and 360 are left as they are.
     */
    protected static final double METER_ANOTHER_ANGLE = 190.0;
    protected static final double OFFANGLE = 5.0;

    /**
     * Raw value in unscaled units; the display and getCurrentValueDim divide it by getOrder()
     * before rounding.
     */
    protected double value;
    protected TextGlyph titleGlyph;
    protected MeterStyle meterStyle;
    protected java.awt.geom.Rectangle2D bounds;
    //transient value,don't need to be cloned
    protected transient double meterMiddleX;   //表盘的中心X坐标
    protected transient double meterMiddleY;   //表盘的中心Y坐标
    protected transient double radius;         //表盘的半径
    protected transient double startAngle;     //仪表盘起始角度
    protected transient double extentAngle;    //仪表盘扇面覆盖的角度
    protected transient int joinType;          // 0:open,1:chord,2:pie
    protected transient double maxOuterSize = 0.0;
    /**
     * Band thickness in pixels, always ARC_WIDTH times the current radius; drawArcForInterval
     * fills this ring just inside the radius.
     */
    protected transient double arcWidth = 0.0;
    /**
     * Stays 0×0 while there is no title, which makes meterMiddleY start at exactly one radius.
     */
    protected transient Dimension2D titleDim = new DoubleDimension2D(0.0, 0.0);
    /**
     * Null until the first draw; getShape falls back to bounds in that case.
     */
    protected java.awt.geom.Arc2D meterShape; //仪表盘Shape

    public Meter() {
    }


    /**
     * The style is stored by reference, so later draws write their recalculated tick size, range
     * and bands into this same object.
     */
    public Meter(TextGlyph title, double value, MeterStyle meterStyle) {
        setTitle(title);
        setValue(value);
        this.meterStyle = meterStyle;
    }

    public void setBounds(java.awt.geom.Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public java.awt.geom.Rectangle2D getBounds() {
        return bounds;
    }

    public void draw(java.awt.Graphics g, int resolution) {
        //重设一些值
        resetBeforeDraw();

        // Must follow resetBeforeDraw, because calculateMeterShape reads the start and end values
        // that resetAutoMax may have just replaced.
        initTransientValue(resolution);
        // Everything after this point draws in coordinates relative to the bounds origin, and the
        // translation is undone at the end.
        java.awt.Graphics2D g2d = (Graphics2D) g;
        //强制度量图的原坐标为中心Chart_Plot下的像素坐标
        g2d.translate(bounds.getX(), bounds.getY());

        //画分段圆弧,Compute Interval
        int iCount = meterStyle.getIntervalCount();
        // Bands are painted first so the ticks, labels and pointer drawn afterwards land on top of
        // them.
        for (int i = 0; i < iCount; i++) {
            drawArcForInterval(g2d, meterStyle.getInterval(i), i);
        }

        //画刻度
        drawTicks(g2d, resolution);

        //画数值
        drawDisplay(g2d, resolution);

        //画指针箭头
        drawArrow(g2d);

        //画标题
        drawTitle(g2d, resolution);

        //坐标系回复原样
        g2d.translate(-bounds.getX(), -bounds.getY());
    }

    /**
     * 画标题
     *
     * @param g2d g2d
     */
    protected void drawTitle(java.awt.Graphics2D g2d, int resolution) {
        if (titleGlyph != null) {
            // Centres the title horizontally and puts its bottom edge at the top of the dial
            // circle; e.g. a centre y of 120, radius 100 and title height 20 give a title box at y
            // 0.
            titleGlyph.setBounds(new Rectangle2D.Double(meterMiddleX - titleDim.getWidth() / 2d,
                    meterMiddleY - titleDim.getHeight() - radius,
                    titleDim.getWidth(), titleDim.getHeight()));
            getTitle().draw(g2d, resolution);
        }
    }

    /**
     * 重新计算一些值，避免每次用的时候现算
     *
     */
    public void resetBeforeDraw() {

        // Bands are cleared before convertAreaColor2List so the list starts empty for this value.
        meterStyle.clearAllInterval();
        meterStyle.convertAreaColor2List(value);

        //计算刻度大小
        double tickSize = getTickSize();
        // The tick size goes back into the style as a formula string; dealWhenPlus/dealWhenMinus
        // and drawTicks read it back through getTickSizeFormula.
        meterStyle.setTickSize(new Formula(Double.toString(tickSize)));

        //使用auto max的时候要对最大 最小值和频带进行重新设置
        resetAutoMax();


    }

    /**
     * Auto range for a non-negative value: it runs from 0 to 9 tick sizes times 10^order and is
     * split into three equal bands (red, yellow, green). With a tick size of 10 and order 0, the
     * end is 90 and the bands are 0–30, 30–60 and 60–90.
     */
    private void dealWhenPlus() {
        meterStyle.clearAllInterval();

        double start = 0;
        double end = start + meterStyle.getTickSizeFormula() * 9 * getOrder();

        // 起始值与终点值

        meterStyle.setStartValue(new Formula(Double.toString(start)));
        meterStyle.setEndValue(new Formula(Double.toString(end)));

        // 表格中划分的三个区域

        MeterInterval meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field"),
                new Formula("" + start),
                new Formula("" + end / 3));
        meterInterval.setBackgroundColor(new java.awt.Color(231, 71, 62));
        meterStyle.addInterval(meterInterval);

        meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field"), new Formula("" + end / 3),
                new Formula("" + 2 * end / 3));
        meterInterval.setBackgroundColor(new java.awt.Color(252, 210, 9));
        meterStyle.addInterval(meterInterval);

        meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field"), new Formula("" + 2 * end / 3),
                new Formula("" + end));
        meterInterval.setBackgroundColor(new java.awt.Color(77, 184, 73));
        meterStyle.addInterval(meterInterval);
    }

    /**
     * Mirror of dealWhenPlus for a negative value: the range ends at 0 and starts 9 tick sizes
     * below it. A tick size of 10 gives bands −90 to −60 (red), −60 to −30 (yellow) and −30 to 0
     * (green).
     */
    private void dealWhenMinus() {
        meterStyle.clearAllInterval();

        double tickSize = meterStyle.getTickSizeFormula();

        double start = -tickSize * 9 * getOrder();
        double end = 0;
        // 起始值与终点值

        meterStyle.setStartValue(new Formula(Double.toString(start)));
        meterStyle.setEndValue(new Formula(Double.toString(end)));

        // 表格中划分的三个区域

        MeterInterval meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field"),
                new Formula("" + start),
                new Formula("" + start * 2 / 3));
        meterInterval.setBackgroundColor(new java.awt.Color(231, 71, 62));
        meterStyle.addInterval(meterInterval);

        meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field"), new Formula("" + start * 2 / 3),
                new Formula("" + start / 3));
        meterInterval.setBackgroundColor(new java.awt.Color(252, 210, 9));
        meterStyle.addInterval(meterInterval);

        meterInterval = new MeterInterval(Inter.getLocText("Chart_Meter_Field"), new Formula("" + start / 3),
                new Formula("" + end));
        meterInterval.setBackgroundColor(new java.awt.Color(77, 184, 73));
        meterStyle.addInterval(meterInterval);
    }

    /**
     * Auto类型时的处理最大值/最小值
     */
    private void resetAutoMax() {
        // Only design type 0 is rebuilt here; any other type keeps the user's range and bands. A
        // value of exactly 0 takes the non-negative branch.
        if (meterStyle.getDesignType() == 0) {

            if (value < 0) {
                dealWhenMinus();
            } else {
                dealWhenPlus();
            }

        }
    }

    private Dimension2D getCurrentValueDim(int resolution) {
        // Measures the same rounded, order-scaled number that drawDisplay prints, so adjuetRadius
        // can reserve room for it below the centre.
        double value = dealWithDoubleValue(this.value/getOrder());
        String valueString = new Double(value).toString();

        return GlyphUtils.calculateTextDimensionWithNoRotation(valueString, meterStyle.getValueTextAttr(), resolution);
    }

    protected double dealWithDoubleValue(double tickValue) {
        // Rounds to at most two decimals using DecimalFormat's default HALF_EVEN mode; US symbols
        // keep '.' as the separator so parseDouble accepts the result in any default locale. For
        // example, 3.14159 becomes 3.14.
        DecimalFormat df = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(df.format(tickValue));
    }

    /**
     * 返回数值缩小的倍数，即10的order次方
     *
     * @return 倍数
     */
    protected double getOrder() {
        int order = meterStyle.getOrder();
        // Order 2 gives 100 and order −1 gives 0.1; every scaled value in this class divides by
        // this factor.
        return Math.pow(TEN, order);

    }

    /**
     * Picks a rounded tick size from the scaled span. Spans of 10 or more are divided by ten until
     * they are at most 1, and BASE is multiplied by ten once per step. The result is then stepped
     * up in multiples of that base until it covers the span, and divided by 9. Example: span 0–250
     * shrinks three times, so base is 90; the steps 90, 180, 270 reach 250, giving 270/9 = 30.
     */
    private double getTickSize() {
        double orderNumber = getOrder();
        double gapValue = (meterStyle.getEndValueFormula() - meterStyle.getStartValueResult()) / orderNumber;
        if (gapValue < TEN) {

            // Spans under ten use BigDecimal built from decimal strings. For 0–5: the loop runs
            // once, base becomes 0.9, stepping gives 0.9…5.4, and the tick is 0.6. A span of 0.5
            // keeps base 0.09, steps to 0.54, and gives 0.06.
            BigDecimal base = new BigDecimal(Double.toString(BASE));
            BigDecimal maxValue = new BigDecimal(Double.toString(meterStyle.getEndValueFormula() / orderNumber));
            BigDecimal minValue = new BigDecimal(Double.toString(meterStyle.getStartValueResult() / orderNumber));

            BigDecimal gap = maxValue.subtract(minValue);
            while (gap.doubleValue() > 1) {
                gap = gap.divide(gap, TEN, BigDecimal.ROUND_HALF_EVEN);
                base = base.multiply(new BigDecimal(Double.toString(TEN)));
            }
            for (gap = base; gap.doubleValue() < maxValue.subtract(minValue).doubleValue(); gap = gap.add(base)) {
            }

            return gap.doubleValue() / INTERVAL;
        } else {
            double base = BASE;
            double maxValue = meterStyle.getEndValueFormula() / orderNumber;
            double minValue = meterStyle.getStartValueResult() / orderNumber;

            double gap = maxValue - minValue;
            while (gap > 1) {
                gap = gap / TEN;
                base = base * TEN;
            }
            for (gap = base; gap < maxValue - minValue; gap += base) {
            }

            return gap / INTERVAL;
        }
    }

    protected void initTransientValue(int resolution) {
        //初始化title
        if (titleGlyph != null) {
            String title = titleGlyph.getText();
            // The title is measured before the layout because its height is taken out of the
            // vertical space available to the dial.
            titleDim = GlyphUtils.calculateTextDimensionWithNoRotation(title, getMeterStyle().getTitleTextAttr(), resolution);
        }

        //根据最大角度确定表盘角度
        if (meterStyle.getMaxArrowAngle() <= PIE) {
            meterStyle.setMeterAngle(PIE);
        } else if (meterStyle.getMaxArrowAngle() <= CHORD) {
            meterStyle.setMeterAngle(CHORD);
        } else {
            meterStyle.setMeterAngle(CIR);
        }

        //设置偏移量
        double gapHorizontal = 6.0;
        double gapVertical = 6.0;
        // Bounds of 300×200 with no title give meterW = 300 − 8 − 6 = 286 and meterH = 186.
        double meterW = bounds.getWidth() - METER_WIDTH_OFF - gapHorizontal;
        double meterH = bounds.getHeight() - METER_WIDTH_OFF - gapVertical - titleDim.getHeight();
        // Centre x is half the width, in coordinates relative to the bounds origin (the same
        // origin draw translates to).
        meterMiddleX = bounds.getWidth() / 2;
        calculateMiddleYAndRadius(meterW, meterH, resolution);
        arcWidth = ARC_WIDTH * radius;

        calculateMeterShape();
    }

    /**
     * Over 180 degrees, the dial reaches sin((angle − 180)/2) radii below its centre, so the
     * height must fit radius × (1 + sin). For 270 that is 1.707; with meterH 186 and meterW 286
     * the radius is min(109, 143) = 109. Dials of 180 or less need only the upper half, and 360
     * needs a full circle.
     */
    protected void calculateMiddleYAndRadius(double meterW, double meterH, int resolution) {

        if (meterStyle.getMeterAngle() == CIR) {
            radius = Math.min(meterW, meterH) / 2.0;
        } else {
            int angle = getMeterStyle().getMeterAngle();
            if (angle > PIE) {
                radius = Math.min(meterH / (1 + Math.sin(((angle - PIE) / 2) * Math.PI / PIE)), meterW / 2);
            } else {
                radius = Math.min(meterH, meterW / 2);
            }
        }

        // The centre sits one radius below the title, so the top of the dial touches the bottom of
        // the title.
        meterMiddleY = radius + titleDim.getHeight();

        adjuetRadius(meterW, meterH, resolution);

    }

    /**
     * 根据当前值显示区域的高度调整半径
     *
     * @param meterW   宽度
     * @param meterH   高度
     * @param resolution 分辨率
     */
    protected void adjuetRadius(double meterW, double meterH, int resolution) {

        int angle = getMeterStyle().getMeterAngle();
        // Space needed below the centre for the value text: its height plus 0.18 of the radius.
        double totalGap = getCurrentValueDim(resolution).getHeight() + radius * CURRENT_GAP;

        // If the text would pass the bottom of the bounds, meterH shrinks by the overflow and the
        // radius is recomputed with the same formulas. With a height of 200, a centre y of 109 and
        // 20 + 19.6 of text space, nothing changes.
        if (meterMiddleY + totalGap > bounds.getHeight()) {
            meterH -= meterMiddleY + totalGap - bounds.getHeight();
        }


        if (angle == CIR) {
            radius = Math.min(meterW, meterH) / 2;
        } else {
            if (angle > PIE) {
                radius = Math.min(meterH / (1 + Math.sin(((angle - PIE) / 2) * Math.PI / PIE)), meterW / 2);
            } else {
                radius = Math.min(meterH, meterW / 2);
            }
        }

        meterMiddleY = radius + titleDim.getHeight();
        // For dials that end up short, the centre is pushed down to at least half the bounds
        // height.
        meterMiddleY = Math.max(meterMiddleY, bounds.getHeight() / 2);
    }

    protected void calculateMeterShape() {
        //计算表的圆弧起点角度
        startAngle = valueToAngle(meterStyle.getStartValueResult(), getMeterStyle().getMeterAngle());
        // For a 180 dial, startAngle is 180 and the end maps to 0, so extentAngle is −180: the arc
        // runs clockwise from left to right.
        extentAngle = valueToAngle(meterStyle.getEndValueFormula(), getMeterStyle().getMeterAngle()) - startAngle;

        //仪表盘的封闭形式
        joinType = java.awt.geom.Arc2D.OPEN; //默认不闭合

        // Sweeps of 180 up to but not including 360 close with a chord. A 360 sweep becomes an
        // open full circle with its extent forced to 360. Anything under 180 closes as a pie.
        if (meterStyle.getMeterAngle() >= PIE) {
            joinType = java.awt.geom.Arc2D.CHORD;//起点与终点连线为弦
            if (meterStyle.getMeterAngle() == CIR) {
                joinType = java.awt.geom.Arc2D.OPEN;//不闭合
                extentAngle = 360.0;
            }

        } else {
            joinType = java.awt.geom.Arc2D.PIE;//扇形
        }

        if (meterStyle.getMeterAngle() < METER_ANOTHER_ANGLE) {
            // With a negative extent, adding OFFANGLE to the start and removing 2×OFFANGLE from
            // the extent widens the arc by 5° at each end: a 180 dial becomes start 185, extent
            // −190.
            meterShape = new java.awt.geom.Arc2D.Double(meterMiddleX - radius, meterMiddleY - radius,
                    2 * radius, 2 * radius, startAngle + OFFANGLE, extentAngle - 2 * OFFANGLE, joinType);
        } else {
            meterShape = new java.awt.geom.Arc2D.Double(meterMiddleX - radius, meterMiddleY - radius,
                    2 * radius, 2 * radius, startAngle, extentAngle, joinType);
        }
    }

    private void drawArrow(java.awt.Graphics g) {

        java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;
        java.awt.Paint oldPaint = g2d.getPaint();
        g2d.setPaint(getColor4CurrentValue());    //取得当前value所对应的颜色

        //画指针箭头
        if (getValue() >= meterStyle.getStartValueResult() && getValue() <= meterStyle.getEndValueFormula()) {
            // The pointer maps the value over the max arrow angle, which can be narrower than the
            // snapped dial angle.
            double valueAngle = valueToAngle(value, meterStyle.getMaxArrowAngle());

            //箭头三个角的坐标
            double pointerEndX = meterMiddleX + POINTER_END * radius *
                    Math.cos(Math.PI * valueAngle / 180);
            double pointerEndY = meterMiddleY - POINTER_END * radius *
                    Math.sin(Math.PI * valueAngle / 180);
            double pointerLeftX = meterMiddleX + radius * POINTER_OUTER *
                    Math.cos(Math.PI * (valueAngle - BASIC_ANGLE) / 180);
            double pointerLeftY = meterMiddleY - radius * POINTER_OUTER *
                    Math.sin(Math.PI * (valueAngle - BASIC_ANGLE) / 180);
            double pointerRightX = meterMiddleX + radius * POINTER_OUTER *
                    Math.cos(Math.PI * (valueAngle + BASIC_ANGLE) / 180);
            double pointerRightY = meterMiddleY - radius * POINTER_OUTER *
                    Math.sin(Math.PI * (valueAngle + BASIC_ANGLE) / 180);

            //画箭头
            GeneralPath pointer = new GeneralPath();
            pointer.moveTo((float) pointerEndX, (float) pointerEndY);
            pointer.lineTo((float) pointerLeftX, (float) pointerLeftY);
            pointer.lineTo((float) pointerRightX, (float) pointerRightY);
            pointer.closePath();
            g2d.fill(pointer);

            //画一个小圆...
            double outerRadius = radius * POINTER_OUTER;
            java.awt.geom.Arc2D outerArc = new java.awt.geom.Arc2D.Double(meterMiddleX - outerRadius, meterMiddleY -
                    outerRadius, 2 * outerRadius, 2 * outerRadius, 0, 360, java.awt.geom.Arc2D.PIE);
            g2d.fill(outerArc);

            //画中间白色的小圆
            g2d.setPaint(java.awt.Color.white);
            double innerRadius = radius * POINTER_INNER;
            java.awt.geom.Arc2D inner = new java.awt.geom.Arc2D.Double(meterMiddleX - innerRadius, meterMiddleY - innerRadius,
                    2 * innerRadius, 2 * innerRadius, 0, 360, java.awt.geom.Arc2D.PIE);
            g2d.fill(inner);
        }

        //重新设置画笔
        g2d.setPaint(oldPaint);
    }

    protected java.awt.Color getColor4CurrentValue() {
        for (int i = 0, len = meterStyle.getIntervalCount(); i < len; i++) {
            MeterInterval interval = meterStyle.getInterval(i);
            // Bands are half-open [start, end), and the first match wins. With bands 0–30, 30–60
            // and 60–90, a value of 30 is yellow and 90 matches none, so it falls through to
            // black.
            if (interval.getStartValueResult() <= value && interval.getEndValueResult() > value) {
                return interval.getBackgroundColor();
            }
        }
        return java.awt.Color.black;
    }

    public java.awt.Shape getShape() {
        if (meterShape == null) {
            return bounds;
        }
        // meterShape is in coordinates relative to the bounds, so it is shifted by the bounds
        // origin to match where draw actually painted it.
        return new java.awt.geom.Arc2D.Double(meterShape.getX() + bounds.getX(), meterShape.getY() + bounds.getY(), meterShape.getWidth(),
                meterShape.getHeight(), meterShape.getAngleStart(), meterShape.getAngleExtent(),
                meterShape.getArcType());
    }

    /**
     * 把Value的刻度转为角度
     *
     * @param value      刻度
     * @param angleRange 角度
     * @return 角度
     */
    protected double valueToAngle(double value, int angleRange) {
        // Linear mapping: the start value maps to angleRange/2 + 90 and the end value to 90 −
        // angleRange/2, so the middle of the range points straight up. For a range of 270 that
        // gives 225°, 90° and −45°.
        value = value - getMeterStyle().getStartValueResult();
        double baseAngle = angleRange / 2 + BASIC_ANGLE;
        return baseAngle - value / (getMeterStyle().getEndValueFormula() - getMeterStyle().getStartValueResult()) * angleRange;
    }

    /**
     * 画某一段区域
     *
     * @param g2d      g2d
     * @param interval 区域区间
     * @param index    第几个interval
     */
    private void drawArcForInterval(java.awt.Graphics2D g2d, MeterInterval interval, int index) {

        // The band is built from concentric open arcs, 3 pixels wide and 1 pixel apart, running
        // from radius − arcWidth out to the radius; a radius of 100 gives 24 arcs at radii 76–99.
        java.awt.Paint oldPaint = g2d.getPaint();
        java.awt.Stroke oldStroke = g2d.getStroke();
        g2d.setPaint(interval.getBackgroundColor());
        g2d.setStroke(new java.awt.BasicStroke(3.0f));

        double begin = deal4Begin(index, interval);
        double end = deal4End(index, interval);
        // Once clamped to the style's range, a band whose begin is past its end is not drawn.
        if (begin > end) {
            return;
        }
        double minAngle = valueToAngle(begin, getMeterStyle().getMaxArrowAngle());
        double maxAngle = valueToAngle(end, getMeterStyle().getMaxArrowAngle());

        java.awt.geom.Rectangle2D minBounds;
        //同心圆 画线成扇形
        float i, minRadius = (float) (radius - arcWidth);
        for (i = minRadius; i < radius; i++) {
            minBounds = new java.awt.geom.Rectangle2D.Double(meterMiddleX - i, meterMiddleY - i, 2 * i, 2 * i);
            g2d.draw(new java.awt.geom.Arc2D.Double(minBounds, minAngle, maxAngle - minAngle, java.awt.geom.Arc2D.OPEN));
        }

        //重新设置画笔
        g2d.setStroke(oldStroke);
        g2d.setPaint(oldPaint);
    }

    protected double deal4Begin(int index, MeterInterval interval) {
        double count = meterStyle.getIntervalCount();
        double begin = meterStyle.getStartValueResult() + (extentAngle * index) / count;
        // A begin value whose formula parses as a number replaces the index-based default; either
        // way the result is raised to at least the style's start.
        Number min = ChartBaseUtils.formula2Number(interval.getBeginValue());
        if (min != null) {
            begin = min.doubleValue();
        }
        if (begin < meterStyle.getStartValueResult()) {
            begin = meterStyle.getStartValueResult();
        }
        return begin;
    }

    protected double deal4End(int index, MeterInterval interval) {
        double count = meterStyle.getIntervalCount();
        double end = meterStyle.getStartValueResult() + (extentAngle * (index + 1)) / count;
        // The same as deal4Begin for the upper edge: a numeric end formula wins, and the result is
        // lowered to at most the style's end.
        Number max = ChartBaseUtils.formula2Number(interval.getEndValue());
        if (max != null) {
            end = max.doubleValue();
        }
        if (end > meterStyle.getEndValueFormula()) {
            end = meterStyle.getEndValueFormula();
        }
        return end;
    }

    /**
     * 绘制主小刻度这些
     *
     * @param g2d g2d
     */
    private void drawTicks(java.awt.Graphics2D g2d, int resolution) {
        // The tick size is in scaled units and is compared with start/end divided by the order; a
        // tick size of zero or less draws no ticks at all.
        double tickSize = this.meterStyle.getTickSizeFormula();

        double orderNumber = this.getOrder();
        //设定了具体的刻度量
        if (tickSize > 0) {
            double startValue = this.meterStyle.getStartValueResult() / orderNumber;
            double endValue = this.meterStyle.getEndValueFormula() / orderNumber;
            if (startValue > endValue) {return;}
            java.awt.Paint oldPaint = g2d.getPaint();
            g2d.setPaint(Color.BLACK);


            //避免重叠
            GeneralPath labelPath = new GeneralPath();

            double tickValue = startValue;

            // Label values are accumulated in BigDecimal so printed labels stay exact. Adding 0.1
            // twice gives 0.2 there, whereas repeated double additions can drift, for example to
            // 0.30000000000000004.
            BigDecimal value = new BigDecimal(Double.toString(startValue));

            // Subtracting one step first makes the first add inside the loop land exactly on the
            // start value.
            value = value.subtract(new BigDecimal(Double.toString(tickSize)));
            while (tickValue <= endValue) {
                value = value.add(new BigDecimal(Double.toString(tickSize)));

                //画主刻度
                if (tickValue != startValue && tickValue != endValue) {
                    drawTickLine(g2d, tickValue * orderNumber, false, true);
                }

                //画标签
                //360度时不画终点标签，避免与起点标签重叠
                if (meterStyle.getMaxArrowAngle() != CIR ||
                        tickValue != endValue) {
                    drawTickLabel(g2d, value.doubleValue(), labelPath);
                }

                tickValue += tickSize;
            }

            tickValue = startValue;
            //画小刻度
            while (tickValue <= endValue) {
                //跳过与主刻度重合的位置
                if ((tickValue - startValue) % tickSize != 0d) {
                    drawTickLine(g2d, tickValue * orderNumber, false, false);
                }
                // Minor ticks fall every fifth of a tick size, so four of them sit between main
                // ticks; tick values are multiplied back by the order before they are mapped to
                // angles.
                tickValue += tickSize / 5d;
            }
            g2d.setPaint(oldPaint);
        }
    }

    /**
     * 画刻度
     *
     * @param g2d g2d to draw
     */
    private void drawTickLine(java.awt.Graphics2D g2d, double value, boolean isStartEnd, boolean isMain) {
        java.awt.Paint oldPaint = g2d.getPaint();
        java.awt.Stroke oldStroke = g2d.getStroke();

        // Every tick runs inward from 0.96 radii: 0.18 radii long for main ticks and 0.1 for minor
        // ones. All are white, with a 1.2 stroke once the radius passes 100 and 0.8 otherwise.
        double valueAngle = valueToAngle(value, getMeterStyle().getMaxArrowAngle());
        double start = radius * 0.96;
        double length = radius * 0.18;

        if (!isMain && !isStartEnd) {
            length = radius * 0.1;
        }

        double startX = meterMiddleX + start * Math.cos(Math.PI * (valueAngle / 180));
        double startY = meterMiddleY - start * Math.sin(Math.PI * (valueAngle / 180));
        double endX = meterMiddleX + (start - length) * Math.cos(Math.PI * (valueAngle / 180));
        double endY = meterMiddleY - (start - length) * Math.sin(Math.PI * (valueAngle / 180));

        g2d.setStroke(new java.awt.BasicStroke(radius > 100 ? 1.2f : 0.8f, java.awt.BasicStroke.CAP_ROUND, java.awt.BasicStroke.JOIN_ROUND));
        g2d.setColor(java.awt.Color.white);
        g2d.draw(new java.awt.geom.Line2D.Double(endX, endY, startX, startY));

        //重新设置画笔
        g2d.setStroke(oldStroke);
        g2d.setPaint(oldPaint);
    }

    /**
     * 画主刻度标签
     *
     * @param g2d        画布
     * @param value      当前标签值
     * @param labelPath  标签占据的区域，避免出现交叉
     */
    private void drawTickLabel(java.awt.Graphics2D g2d, double value, GeneralPath labelPath) {

        Font oldFont = g2d.getFont();
        Color oldColor = g2d.getColor();

        if (meterStyle.isTickLabelsVisible()) {
            double orderNumber = this.getOrder();
            // The value arrives scaled, so it is multiplied by the order again to find its angle.
            double valueAngle = valueToAngle(value * orderNumber, getMeterStyle().getMaxArrowAngle());
            String tickLabel;
            //转化成String
            if (meterStyle.getUnitFormat() != null) {
                tickLabel = meterStyle.getUnitFormat().format(Double.valueOf(Utils.doubleToString(value))).toString();
            } else {
                tickLabel = Utils.doubleToString(dealWithDoubleValue(value));
            }

            g2d.setPaint(new java.awt.Color(51, 51, 51));

            float fontSize = 9f;

            g2d.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
            g2d.setFont(FRFont.getInstance("Verdana", Font.PLAIN, fontSize));
            java.awt.FontMetrics fm = g2d.getFontMetrics();
            java.awt.geom.Rectangle2D tickLabelBounds = getTextBounds(tickLabel, g2d, fm);

            // Labels sit at 0.76 radii minus the widest label's width, centred horizontally on
            // that point, with y used as the drawString baseline.
            double start = radius * 0.76 - getMaxTickLableDim().getWidth();
            double x = meterMiddleX + start * Math.cos(Math.PI * (valueAngle / 180))
                    - tickLabelBounds.getWidth() / 2;
            double y = meterMiddleY - start * Math.sin(Math.PI * (valueAngle / 180));
            java.awt.geom.Rectangle2D resultBounds = new java.awt.geom.Rectangle2D.Double(x, y,
                    tickLabelBounds.getWidth(), tickLabelBounds.getHeight());
            // labelPath collects every label already placed during this drawTicks pass; a label
            // that would overlap one of them is skipped, so earlier labels win.
            if (!labelPath.intersects(resultBounds)) {
                labelPath.append(resultBounds, false);
                g2d.drawString(tickLabel, (float) x, (float) y);
            }
        }

        g2d.setFont(oldFont);
        g2d.setColor(oldColor);
    }

    /**
     * Finds the widest rounded tick string in Verdana 9 using CoreConstants.DEFAULT_FRC; it
     * measures the unformatted strings even when a unit format is set.
     */
    public Dimension2D getMaxTickLableDim() {
        double orderNumber = this.getOrder();
        double start = this.meterStyle.getStartValueResult() / orderNumber;
        double end = this.meterStyle.getEndValueFormula() / orderNumber;
        double tickSize = meterStyle.getTickSizeFormula();

        java.awt.Font font = new java.awt.Font("Verdana", java.awt.Font.PLAIN, 9);
        Rectangle2D result = font.getStringBounds("", CoreConstants.DEFAULT_FRC);
        double tickValue = start;
        // This is only reached through drawTickLabel inside drawTicks' tickSize > 0 branch, so the
        // step is positive there.
        while (tickValue <= end) {

            double tmpValue = dealWithDoubleValue(tickValue);
            String valueString = Utils.doubleToString(tmpValue).trim();

            Rectangle2D dim = font.getStringBounds(valueString, CoreConstants.DEFAULT_FRC);

            if (dim.getWidth() > result.getWidth()) {
                result = dim;
            }

            tickValue += tickSize;
        }

        return new DoubleDimension2D(result.getWidth(), result.getHeight());
    }

    private void drawDisplay(java.awt.Graphics2D g2, int resolution) {
        java.awt.Font oldFont = g2.getFont();

        String valueString = "No value";

        //四舍五入保留两位小数
        valueString = "" + dealWithDoubleValue((getValue()/getOrder()));

        //当前值字符串
        Dimension2D dim;
        dim = GlyphUtils.calculateTextDimensionWithNoRotation(valueString, meterStyle.getValueTextAttr(), resolution);

        double height = dim.getHeight();
        double displayerWidth = dim.getWidth();
        double displayerX = meterMiddleX - dim.getWidth() / 2;
        // The value text is centred horizontally, and its box starts 0.06 radii below the centre,
        // inside the space adjuetRadius reserved.
        double displayerY = meterMiddleY + radius * 0.06;
        java.awt.geom.Rectangle2D displayer = new java.awt.geom.Rectangle2D.Double(displayerX, displayerY, displayerWidth, height);

        //画表盘里的内容
        drawContentInDisPlayer(g2, valueString, displayer, resolution);


        g2.setFont(oldFont);
    }

    private void drawContentInDisPlayer(java.awt.Graphics2D g2, String valueString, Rectangle2D displayer, int resolution) {

        g2.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);

        //画当前值
        meterStyle.getValueTextAttr().setFRFontColor(getColor4CurrentValue());
        GlyphUtils.drawStrings(g2, valueString, meterStyle.getValueTextAttr(), displayer, resolution);

        //画Unit
        String units = meterStyle.getUnits();
        Dimension2D unitDim = GlyphUtils.calculateTextDimensionWithNoRotation(units, meterStyle.getUnitTextAttr(),
                resolution);
        double unitX = meterMiddleX - unitDim.getWidth() / 2;
        // The units text is centred above the centre, with its bottom edge 0.22 radii up.
        double unitY = meterMiddleY - radius * UNIT_GAP - unitDim.getHeight();
        Rectangle2D bound = new Rectangle2D.Double(unitX, unitY, unitDim.getWidth(), unitDim.getHeight());
        GlyphUtils.drawStrings(g2, units, meterStyle.getUnitTextAttr(), bound, resolution);

    }

    /**
     * 获取字符串的Bounds
     *
     * @param text 哪个字符串
     * @param g2d  画布
     * @param fm   FontMetrics
     * @return Raectangle的Bounds
     */
    private java.awt.geom.Rectangle2D getTextBounds(String text, java.awt.Graphics2D g2d, java.awt.FontMetrics fm) {
        java.awt.geom.Rectangle2D bounds = fm.getStringBounds(text, g2d);
        java.awt.font.LineMetrics lm = fm.getFont().getLineMetrics(text, g2d.getFontRenderContext());
        // Keeps the string's x, y and width but replaces the height with the font's line height
        // for this text.
        bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), lm.getHeight());
        return bounds;
    }

    /**
     * Sets the Meter Style of this glyph.
     */
    public void setMeterStyle(MeterStyle meterStyle) {
        this.meterStyle = meterStyle;
    }

    /**
     * Returns the MeterStyle of this glyph.
     */
    public MeterStyle getMeterStyle() {
        return meterStyle;
    }

    /**
     * Sets the value of this glyph.
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Returns the value of this glyph.
     */
    public double getValue() {
        return value;
    }

    /**
     * 设置标题
     */
    public void setTitle(TextGlyph title) {
        this.titleGlyph = title;
    }

    /**
     * Returns the title of this glyph.
     */
    public TextGlyph getTitle() {
        return titleGlyph;
    }

    @Override
    public boolean equals(Object ob) {
        // Compares bounds, value, style and title; the value uses ==, so a NaN value never
        // compares equal.
        return (ob instanceof Meter)
                && ComparatorUtils.equals(((Meter) ob).getBounds(), getBounds()/*bounds相等*/)
                && ((Meter) ob).getValue() == getValue()/*value相等*/
                && ComparatorUtils.equals(((Meter) ob).getMeterStyle(), getMeterStyle()/*Style相等*/)
                && ComparatorUtils.equals(((Meter) ob).getTitle(), getTitle()); /*标题相等*/
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Style, bounds and title are cloned into new objects; members that are null are left as
        // they are.
        Meter cloned = (Meter) super.clone();
        if (meterStyle != null) {
            cloned.setMeterStyle((MeterStyle) meterStyle.clone());
        }
        if (bounds != null) {
            cloned.setBounds((java.awt.geom.Rectangle2D) bounds.clone());
        }
        if (titleGlyph != null) {
            cloned.setTitle((TextGlyph) titleGlyph.clone());
        }
        return cloned;
    }
}
