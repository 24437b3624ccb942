/*
 * Fills a pie-sector shape with a top-down shade made from one base colour, then outlines it in
 * the inherited line colour. The gradient is radial unless this is the only category and the
 * sector spans more than 180 degrees; in that case a linear gradient follows the sector's midpoint
 * direction. The start, end and line colours come from the TopDownShadeChart parent. The arc
 * supplies the geometry, and arcShape is what gets filled and stroked.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

import org.apache.batik.ext.awt.RadialGradientPaint;

public class ArcTopDownShadeStyle extends TopDownShadeChart {
	private static final double HALF = 0.5;
	private Arc2D.Double arc;
	private Shape arcShape;

	/**
	 * The four-argument constructor keeps these defaults: one category and no shared radius.
	 */
	private int cateCount = 1;
	private double totalRadius = 0d;

    /**
     * 默认构造器
     * @param baseColor 绘图色
     * @param arc2D arc2D
     * @param avoid 忽略原始绘制
     * @param arcShape arcShape
     */
	public ArcTopDownShadeStyle(Color baseColor, Arc2D.Double arc2D, Shape arcShape, boolean avoid) {
		this.baseColor = baseColor;
		this.arc = arc2D;
		this.arcShape = arcShape;
		this.avoidOriginDraw = avoid;
	}

	public ArcTopDownShadeStyle(Color baseColor, Arc2D.Double arc, Shape arcShape, boolean avoid, int cateCount, double radius) {
		this.baseColor = baseColor;
		this.arc = arc;
		this.arcShape = arcShape;
		this.avoidOriginDraw = avoid;
		this.cateCount = cateCount;
		this.totalRadius = radius;
	}

	@Override
	public void paintStyle(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		double r = arc.getWidth()/2;
		// With an arc width of 200 and a totalRadius of 0, rr is 100. A shared radius of 150 moves
		// the outer gradient colour to 150 from the centre.
		double rr = totalRadius==0d ? r:totalRadius;
		double cx = arc.getX() + r;
		double cy = arc.getY() + r;
		Color endColor = getEndColor();
		Color startColor = getStartColor();

		Paint oldPaint = g2d.getPaint();

		// 大于半圆的单一扇区用线性渐变，其余用径向渐变
	  	if (arc.getAngleExtent() <= 180.0 || cateCount != 1) {
            float[] dist = new float[]{0.0f, 1.0f};
            // The end colour sits at the centre and the start colour at radius rr.
            Color[] colors = new Color[]{endColor, startColor};
            RadialGradientPaint paint = new RadialGradientPaint((float)cx, (float)cy, (float)rr,
            		dist,
				   	colors);
            g2d.setPaint(paint);
            g2d.fill(arcShape);
        } else {
            // A start of 300 and an extent of 200 give a midpoint of 400, which still passes the
            // >= 315 test. The gradient then runs from the box's right middle (360 degrees) toward
            // the leftmost end point.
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

	  	//边界颜色
	  	Color lineColor = getLineColor();
		// The outline is drawn after the fill so the fill does not cover the border.
		g2d.setPaint(lineColor);

	  	g2d.draw(arcShape);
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
}
