/*
 * Fills an area path with a vertical gradient, from the base color at alpha 0.4 to fully
 * transparent, across the path's bounding box. Normally the start color is at the top; when the
 * axis is reversed it starts at the bottom.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * 在原有区域的基础上添加一个渐变色
 * 
 * 
 */
public class AreaTopDownShadeStyle extends TopDownShadeChart {
    private static final float START_ALPHA = 0.4f;
    private static final float END_ALPHA = 0f;
    private GeneralPath areaPath;
    private boolean axisReversed;
    public AreaTopDownShadeStyle(Color baseColor,
            boolean avoid,GeneralPath areaPath, boolean axisReversed) {
        this.baseColor = baseColor;
        // avoidOriginDraw is inherited and set from the avoid argument.
        avoidOriginDraw = avoid;
        this.areaPath = areaPath;
        this.axisReversed = axisReversed;
    }

	public void paintStyle(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		//得到一个包矩形
		Rectangle2D bounds = areaPath.getBounds2D();
		//两个颜色的转换
		GradientPaint paint;
		if (axisReversed) {
			paint = new GradientPaint((float) bounds.getX(), (float) (bounds.getY() + bounds.getHeight()), getStartColor(),
					(float) bounds.getX(), (float) bounds.getY(), getEndColor());
		} else {
			paint = new GradientPaint((float) bounds.getX(), (float) bounds.getY(), getStartColor(), (float) bounds.getX(),
					(float) (bounds.getY() + bounds.getHeight()), getEndColor());
		}
		g2d.setPaint(paint);
		g2d.fill(areaPath);
		// The previous paint is restored so later drawing is unaffected.
		g2d.setPaint(oldPaint);
	}

	protected Color getStartColor() {
	     // Only the RGB parts are kept; the base color's own alpha is replaced by the fixed start
	     // or end alpha.
	     float[] rgb = baseColor.getRGBColorComponents(new float[3]);
	     return new Color(rgb[0], rgb[1], rgb[2], START_ALPHA);
	}

	protected Color getEndColor() {
	     float[] rgb = baseColor.getRGBColorComponents(new float[3]);
	     return new Color(rgb[0], rgb[1], rgb[2], END_ALPHA);
	}

}
