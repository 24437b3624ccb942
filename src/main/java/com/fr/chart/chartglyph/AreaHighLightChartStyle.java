/*
 * Fills an area path with a vertical gradient in the base colour, from alpha 0.33 down to fully
 * transparent across the path's bounding box. When the axis is reversed, the gradient runs upward
 * from the bottom edge instead of downward from the top.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class AreaHighLightChartStyle extends HighLightChart {
	private GeneralPath areaPath;
	private boolean axisReversed;
	private final static float START_ALPHA = 0.33f;
	private final static float END_ALPHA = 0.0f;

	public AreaHighLightChartStyle(Color baseColor, boolean avoidOriginDraw, GeneralPath areaPath,
			boolean axisReversed) {
		this.baseColor = baseColor;
		this.avoidOriginDraw = avoidOriginDraw;
		this.areaPath = areaPath;
		this.axisReversed = axisReversed;
	}

	public void paintStyle(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		// The caller's paint is saved and restored after the fill, so the gradient does not leak
		// into later drawing.
		Paint oldPaint = g2d.getPaint();
		Rectangle2D bounds = areaPath.getBounds2D();
		GradientPaint paint;
		// Reversed: the opaque end sits at the bottom of the bounds and fades toward the top.
		// Otherwise it goes top to bottom. Both ends keep the same x, so the gradient is purely
		// vertical.
		if (axisReversed) {
			paint = new GradientPaint((float) bounds.getX(), (float) (bounds.getY() + bounds.getHeight()),
					getStartColor(), (float) bounds.getX(), (float) bounds.getY(), getEndColor());
		} else {
			paint = new GradientPaint((float) bounds.getX(), (float) bounds.getY(), getStartColor(),
					(float) bounds.getX(), (float) (bounds.getY() + bounds.getHeight()), getEndColor());
		}

		g2d.setPaint(paint);
		g2d.fill(areaPath);
		g2d.setPaint(oldPaint);
	}

	protected Color getStartColor() {
		// Only the RGB components are taken; each end colour then gets its own fixed alpha.
		float[] rgb = baseColor.getRGBColorComponents(new float[3]);
		return new Color(rgb[0], rgb[1], rgb[2], START_ALPHA);
	}

	protected Color getEndColor() {
		float[] rgb = baseColor.getRGBColorComponents(new float[3]);
		return new Color(rgb[0], rgb[1], rgb[2], END_ALPHA);
	}

}
