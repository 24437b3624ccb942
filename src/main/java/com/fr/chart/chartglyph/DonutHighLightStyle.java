/*
 * Fills one donut segment with a linear gradient. The gradient runs from a brightened base colour
 * at the upper right to the plain base colour at the lower left of a circle of totalRadius around
 * the centre, and the caller's paint is restored afterwards.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;

/**
 * 甜筒饼的高亮渐变样式
 */
public class DonutHighLightStyle extends HighLightChart {

	/**
	 * Brightening factor passed to ChartUtils.brighterWithFactor for the gradient's start colour.
	 */
	private static final double FACTOR = 0.5;

	// 填充起始角度
	private static final double S_ANGLE = 135;

	// 填充结束角度
	private static final double E_ANGLE = S_ANGLE + 180;

	// 一个半圆
	private static final double PIE_ANGLE = E_ANGLE - S_ANGLE;

	private Point2D centerPoint;

	private double totalRadius;

	Shape shape;

	/**
	 * 高亮paint样式，起始点在东北角，结束点在西南角。
	 */
	public DonutHighLightStyle(Color baseColor, double totalRadius,
			Point2D centerPoint, Shape shape) {
		// 扇形的话默认最深颜色是自身的颜色
		this.baseColor = baseColor;
		this.avoidOriginDraw = true;
		this.shape = shape;
		this.totalRadius = totalRadius;
		this.centerPoint = centerPoint;
	}

	@Override
	public void paintStyle(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		GradientPaint paint = new GradientPaint(getShadeStartPoint(),
				getPaintStartColor(), getShadeEndPoint(), getPaintEndColor());
		g2d.setPaint(paint);
		g2d.fill(this.shape);
		g2d.setPaint(oldPaint);
	}

	/**
	 * The angle 3π/4 is 135 degrees; with x = cx - r cos and y = cy - r sin it lands at about (cx
	 * + 0.707r, cy - 0.707r), upper right. The end point at 7π/4 mirrors it to the lower left.
	 */
	private Point2D getShadeStartPoint() {
		double x = this.centerPoint.getX() - this.totalRadius
				* Math.cos(Math.PI * 3 / 4);
		double y = this.centerPoint.getY() - this.totalRadius
				* Math.sin(Math.PI * 3 / 4);
		return new Point2D.Double(x, y);
	}
	

	private Point2D getShadeEndPoint() {
		double x = this.centerPoint.getX() - this.totalRadius
				* Math.cos(Math.PI * 7 / 4);
		double y = this.centerPoint.getY() - this.totalRadius
				* Math.sin(Math.PI * 7 / 4);
		return new Point2D.Double(x, y);
	}

	private Color getPaintStartColor() {
		return ChartUtils.brighterWithFactor(baseColor, FACTOR);

	}

	Color getPaintEndColor() {

		return baseColor;

	}

}
