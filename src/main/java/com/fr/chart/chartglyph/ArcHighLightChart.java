/*
 * Fills an area path with a vertical highlight gradient. At the top of the path's bounds it shows
 * the base colour at one-third opacity, and at the bottom the same colour fully transparent. The
 * constructor sets the inherited base colour and avoid-original-drawing flag. The caller's paint
 * is restored after filling.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class ArcHighLightChart extends HighLightChart {
	/**
	 * 区域路径
	 */
	private GeneralPath areaPath;

	/**
	 * 透明度起始值
	 */
	private static final float START_ALPHA = 0.33f;
	/**
	 * 透明度结束值
	 */
	private static final float END_ALPHA = 0.0f;

	/**
	 * 构造函数
	 * @param baseColor 基础颜色
	 * @param avoid 避免原始绘制
	 * @param areaPath areaPath
	 */
	public ArcHighLightChart(Color baseColor, boolean avoid,GeneralPath areaPath) {
		this.baseColor = baseColor;
		this.avoidOriginDraw = avoid;
		this.areaPath = areaPath;
	}

    /**
     * 画风格
     * @param g 画板
     */
	public void paintStyle(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        Rectangle2D bounds = areaPath.getBounds2D();
        GradientPaint paint = new GradientPaint((float) bounds.getX(),
        		(float) bounds.getY(),
        		getStartColor(),
        		(float) bounds.getX(),
        		(float) (bounds.getY() + bounds.getHeight()),
        		getEndColor());

        g2d.setPaint(paint);
        g2d.fill(areaPath);

        g2d.setPaint(oldPaint);
	}

	protected Color getStartColor() {
		// getRGBColorComponents drops the base colour's own alpha, so only START_ALPHA sets the
		// opacity here, as END_ALPHA does in getEndColor.
		float[] rgb = baseColor.getRGBColorComponents(new float[3]);
		return new Color(rgb[0], rgb[1] , rgb[2], START_ALPHA);
	}

	protected Color getEndColor() {
		float[] rgb = baseColor.getRGBColorComponents(new float[3]);
		return new Color(rgb[0], rgb[1] , rgb[2], END_ALPHA);
	}
}
