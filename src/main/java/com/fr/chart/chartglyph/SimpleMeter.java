/*
 * Draws a simple gauge with four parts: a half-transparent grey 300° track, an overlay arc
 * sweeping in proportion to the value, the value and unit texts in the middle, and the start and
 * end values at the two arc ends. The overlay arc takes the color of the interval that contains
 * the value. draw rebuilds the intervals from the value and draws relative to the top-left of
 * bounds, then undoes the translation.
 */
package com.fr.chart.chartglyph;

import com.fr.base.Utils;
import com.fr.chart.base.GlyphUtils;
import com.fr.general.FRFont;
import com.fr.stable.CoreConstants;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class SimpleMeter extends Meter {
	/**
	 * Arc boxes start INNER_RADIUS·radius above meterMiddleY, which puts the circle centre
	 * 0.12·radius below it. Arcs start at 240° and sweep -300° clockwise to -60°, leaving a gap at
	 * the bottom.
	 */
	private static final double INNER_RADIUS = 0.88;
	private static final double START_ANGLE = 240;
	private static final double EXTEND_ANGLE = -300;
	private static final double GAP_ANGLE = 5;
	private static final double TICK_Y_GAP = 4;
	private Arc2D bellowCircleShape;

	private Color bellowCircleColor = new Color(214, 214, 214);
	private Color unitColor = new Color(96, 96, 96);
	private Color tickColor = new Color(51, 51, 51);

	private Color lightColor;


	public SimpleMeter(TextGlyph title, double value, MeterStyle meterStyle) {
		super(title, value, meterStyle);
		// 300 matches the magnitude of EXTEND_ANGLE.
		this.meterStyle.setMaxArrowAngle(300);
	}

	public void draw(Graphics g, int resolution) {
		resetBeforeDraw();
		initTransientValue(resolution);

		Graphics2D g2d = (Graphics2D) g;
		g2d.translate(bounds.getX(), bounds.getY());
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		/*底部一个整颜色的外圆环*/
		this.arcWidth = radius * 0.12;
		// The stroke width is 12% of the radius, so radius 100 gives 12.
		maxOuterSize = Math.max(maxOuterSize, arcWidth);
		g2d.setStroke(new BasicStroke((float)arcWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		AlphaComposite alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
		g2d.setComposite(alpha);//虚化
		g2d.setPaint(bellowCircleColor);
		g2d.draw(bellowCircleShape);

		/*满颜色外圆环*/
		alpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F);
		g2d.setComposite(alpha);

		// The first interval whose range contains the value colors the arc and later the value
		// text. If none matches, the paint stays the track's grey and lightColor keeps its earlier
		// value.
		for (int i = 0; i < this.meterStyle.getIntervalCount(); i++) {
			MeterInterval interval = this.meterStyle.getInterval(i);
			double begin = this.deal4Begin(i, interval);
			double end = this.deal4End(i, interval);
			if (begin <= value && end >= value) {

				this.lightColor = interval.getBackgroundColor();
				g2d.setPaint(this.lightColor);
				break;
			}
		}
		g2d.draw(meterShape);

		//绘制文字
		drawStrings(g2d, resolution);
		drawTitle(g2d, resolution);
		g2d.translate(-bounds.getX(), -bounds.getY());
	}

	/*当前值，单位及max与min*/
	private void drawStrings(Graphics2D g2d, int resolution) {
		String valueString = "No value";
		// The value is divided by getOrder before formatting, and its box is centred on
		// meterMiddleX with its top at meterMiddleY.
		valueString = "" + this.dealWithDoubleValue(this.getValue() / this.getOrder());
		Dimension2D dim = GlyphUtils.calculateTextDimensionWithNoRotation(valueString, this.meterStyle.getValueTextAttr(), resolution);
		double stringX = this.meterMiddleX - dim.getWidth() / 2;
		double stringY = this.meterMiddleY;
		Rectangle2D boun = new Rectangle2D.Double(stringX, stringY, dim.getWidth(), dim.getHeight());
		this.meterStyle.getValueTextAttr().setFRFontColor(this.lightColor);
		GlyphUtils.drawStrings(g2d, valueString, this.meterStyle.getValueTextAttr(), boun, resolution);

		String units = this.meterStyle.getUnits();
		Dimension2D unitDim = GlyphUtils.calculateTextDimensionWithNoRotation(units, this.meterStyle.getUnitTextAttr(), resolution);
		double unitX = this.meterMiddleX - unitDim.getWidth() / 2;
		// The unit text sits above the value, with its bottom 0.1·radius above the value box.
		double unitY = stringY - radius * 0.1 - unitDim.getHeight();
		Rectangle2D bound = new Rectangle2D.Double(unitX, unitY, unitDim.getWidth(), unitDim.getHeight());

		this.meterStyle.getUnitTextAttr().setFRFontColor(this.unitColor);
		GlyphUtils.drawStrings(g2d, units, this.meterStyle.getUnitTextAttr(), bound, resolution);

		// Label anchors lie on the circle at 245° and -65°, and y is subtracted because screen y
		// grows downward. With radius 100, both anchors are about 90.6 below the middle, at x
		// offsets -42.3 and +42.3.
		double leftX = this.meterMiddleX + radius * Math.cos(Math.toRadians(START_ANGLE + GAP_ANGLE));
		double leftY = this.meterMiddleY - radius * Math.sin(Math.toRadians(START_ANGLE + GAP_ANGLE));

		double rightX = this.meterMiddleX + radius * Math.cos(Math.toRadians(START_ANGLE + EXTEND_ANGLE - GAP_ANGLE));
		double rightY = this.meterMiddleY - radius * Math.sin(Math.toRadians(START_ANGLE + EXTEND_ANGLE - GAP_ANGLE));

		FRFont tickFont = FRFont.getInstance("Century Gothic", Font.PLAIN, 15);
		g2d.setFont(tickFont);
		g2d.setPaint(tickColor);

		/*有多少位数取多少*/
		String leftString = Utils.doubleToString(this.meterStyle.getStartValueResult());
		g2d.drawString(leftString, (int) leftX, (int) (leftY + TICK_Y_GAP));

		String rightString = Utils.doubleToString(this.meterStyle.getEndValueFormula());
		Rectangle2D rightBounds = tickFont.getStringBounds(rightString, CoreConstants.DEFAULT_FRC);
		// The end label is right-aligned to its anchor by subtracting its width.
		g2d.drawString(rightString, (int) (rightX - rightBounds.getWidth()), (int) (rightY + TICK_Y_GAP));
	}

	protected void calculateMiddleYAndRadius(double meterW, double meterH) {
		radius = Math.min(meterW, meterH) / 2;
		meterMiddleY = this.bounds.getHeight() / 2;
	}

	public void resetBeforeDraw() {
		this.meterStyle.clearAllInterval();
		this.meterStyle.convertAreaColor2List(value);

	}

	protected void calculateMeterShape() {
		double dis = this.meterStyle.getEndValueFormula() - this.meterStyle.getStartValueResult();
		// The sweep is the value's fraction of the range times -300°; for example, range 0–100
		// with value 25 gives -75°.
		double angle = EXTEND_ANGLE * (value - this.meterStyle.getStartValueResult()) / dis;
		meterShape = new Arc2D.Double(this.meterMiddleX - radius, this.meterMiddleY - INNER_RADIUS * radius, 2 * radius, 2 * radius, START_ANGLE, angle, Arc2D.OPEN);
		bellowCircleShape = new Arc2D.Double(this.meterMiddleX - radius, this.meterMiddleY - radius * INNER_RADIUS, 2 * radius, 2 * radius, START_ANGLE, EXTEND_ANGLE, Arc2D.OPEN);
	}

}
