/*
 * Fills a pie-sector shape with plane shading made from one base colour. Most sectors get a radial
 * gradient centred on the arc; a single sector wider than a half circle gets a directional linear
 * gradient instead. The arc supplies the centre, radius, angles and end points, while arcShape is
 * what gets filled, so both must describe the same sector. The shorter constructor keeps one
 * category and a zero radius.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.RadialGradientPaint;

public class ArcPlane3DStyle extends Plane3DChart {
	private Arc2D arc;
	private Shape arcShape;

	private int cateCount = 1;
	/**
	 * Zero means no shared radius, so paintStyle falls back to half the arc's width.
	 */
	private double totalRadius = 0d;

	private static final double HALF = 0.5;

	/**
	 * 构造函数
	 * @param baseColor 绘图颜色
	 * @param arc arc
	 * @param arcShape arcShape
	 * @param avoid avoid
	 */
	public ArcPlane3DStyle(Color baseColor, Arc2D.Double arc, Shape arcShape, boolean avoid){
		this.color = baseColor;
		this.arc = arc;
		this.arcShape = arcShape;
		this.avoidOriginDraw = avoid;
	}

	/**
	 * 构造函数
	 * @param baseColor 绘图颜色
	 * @param arc arc
	 * @param arcShape arcShape
	 * @param avoid 忽略原始绘制
	 * @param cateCount 类别
	 * @param radius 半径
	 */
	public ArcPlane3DStyle(Color baseColor, Arc2D.Double arc, Shape arcShape, boolean avoid, int cateCount, double radius){
		this.color = baseColor;
		this.arc = arc;
		this.arcShape = arcShape;
		this.avoidOriginDraw = avoid;
		this.cateCount = cateCount;
		this.totalRadius = radius;
	}

    /**
     * 绘制风格
     * @param g g
     */
	public void paintStyle(Graphics g) {

		Graphics2D g2d = (Graphics2D) g;

		// Both cx and cy add half the width, which takes the arc's box to be square.
		double r = arc.getWidth()/2;
		double rr = totalRadius==0d ? r:totalRadius;
		double cx = arc.getX() + r;
		double cy = arc.getY() + r;

		// The names are crossed: endColor holds the shade-start colour and startColor the
		// shade-end. The radial gradient therefore runs from shade start at the centre to shade
		// end at radius rr. The linear gradient runs from shade end at its start point to shade
		// start at its end point.
		Color endColor = getStartColor();
		Color startColor = getEndColor();


		Paint oldPaint = g2d.getPaint();

		// 大于半圆的单一扇区用线性渐变，其余用径向渐变
		if (arc.getAngleExtent() <= 180.0 || cateCount != 1) {
            float[] dist = new float[]{0.0f, 1.0f};
            Color[] colors = new Color[]{endColor, startColor};
            RadialGradientPaint paint = new RadialGradientPaint((float)cx, (float)cy, (float)rr,
            		dist, colors);
            g2d.setPaint(paint);
            g2d.fill(arcShape);
        } else {
            // The midpoint angle picks the side of the box the gradient starts from. A start of 30
            // and an extent of 240 give 150, so it starts at the box's left middle (180 degrees)
            // and ends at the rightmost of the arc's two end points. A midpoint of 315 or more, or
            // below 45, starts from the right side.
            double angMid = arc.getAngleStart() + arc.getAngleExtent() / 2.0;
            Point2D start, end;
            if (angMid < 45 || angMid >= 315) {
                start = getPointWithAngle(360);
                end = getLeftMostPoint();
            } else if (angMid >= 45 && angMid < 135) {
                start = getPointWithAngle(90);
                end = getBottomPoint();
            } else if (angMid >= 135 && angMid < 225) {
                start = getPointWithAngle(180);
                end = getRightMostPoint();
            } else {
                start = getPointWithAngle(270);
                end = getTopPoint();
            }
            GradientPaint paint2 = new GradientPaint(start, startColor, end, endColor);
            g2d.setPaint(paint2);
            g2d.fill(arcShape);
        }
		g2d.setPaint(oldPaint);
	}

	private Point2D getPointWithAngle(double angle){
		double radians = Math.toRadians(-angle);
		double x = arc.getX() + (Math.cos(radians) * HALF + HALF) * arc.getWidth();
		double y = arc.getY() + (Math.sin(radians) * HALF + HALF) * arc.getHeight();
		return new Point2D.Double(x, y);
	}

	private Point2D getBottomPoint(){
        Point2D start = arc.getStartPoint();
        Point2D end = arc.getEndPoint();
        // Screen y grows downward, so the end point with the larger y is the lower one.
        return start.getY() > end.getY() ? start : end;
    }

    private Point2D getLeftMostPoint(){
        Point2D start = arc.getStartPoint();
        Point2D end = arc.getEndPoint();
        return start.getX() > end.getX() ? end : start;
    }

    private Point2D getTopPoint(){
        Point2D start = arc.getStartPoint();
        Point2D end = arc.getEndPoint();
        return start.getY() > end.getY() ? end : start;
    }

    private Point2D getRightMostPoint(){
        Point2D start = arc.getStartPoint();
        Point2D end = arc.getEndPoint();
        return start.getX() > end.getX() ? start : end;
    }

    private Color getStartColor(){
    	return ChartUtils.getShadeStartColor(color, 0.35f);
    }

    private Color getEndColor(){
    	return ChartUtils.getShadeEndColor(color, 0.35f);
    }
}
