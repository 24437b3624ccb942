/*
 * Paints a grey 3D-style fill for a sector, or for a ring shape when one is given, on top of a
 * shadow. The fill is a linear gradient from light grey at the arc box's upper-left (135 degrees)
 * to darker grey at its lower-right (315 degrees). The arc always supplies the gradient geometry,
 * even when the ring is the shape that gets filled. The caller's paint is put back afterward.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.Shadow;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class Arc3DStyleBase {
	private Arc2D shape;
	private Shape ring;

	private static final double HALF = 0.5;

	Shadow shadow = new Shadow(new Color(0,0,0,0.45f),12,1.0f);

	public Arc3DStyleBase(Arc2D.Double baseShape){
		shape = baseShape;
	}

	public Arc3DStyleBase(Shape ring, Arc2D baseShape){
		shape = baseShape;

		this.ring = ring;
	}

	public void paintStyle(Graphics g){
		Graphics2D g2d = (Graphics2D) g;

		Paint oldPaint = g2d.getPaint();
		Point2D shadeStart = getPointWithAngle(135D);
		Point2D shadeEnd = getPointWithAngle(315D);

		GradientPaint paint = new GradientPaint(shadeStart, new Color(232, 229 ,226), shadeEnd, new Color(185,182,177));
		g2d.setPaint(paint);

		if(ring!=null){
			GeneralPath shadowPath = new GeneralPath(ring);
			AffineTransform trans = g2d.getTransform();
			AffineTransform sha = new AffineTransform(trans);
			// setToTranslation replaces the copied transform, so the shadow path is only shifted 5
			// left and 10 up.
			sha.setToTranslation(-5, -10);
			shadowPath.transform(sha);
			shadow.paint(g, shadowPath);

		g2d.fill(ring);
		}
		else{
			shadow.paint(g, shape);
			g2d.fill(shape);
		}

		g2d.setPaint(oldPaint);
	}

	private Point2D getPointWithAngle(double angle){
		// The angle is negated because screen y grows downward. For 135, cos and sin are both
		// about -0.71, so the point lands about 15% of the width and height in from the box's
		// top-left corner.
		double radians = Math.toRadians(-angle);
		double x = shape.getX() + (Math.cos(radians) * HALF + HALF) * shape.getWidth();
		double y = shape.getY() + (Math.sin(radians) * HALF + HALF) * shape.getHeight();
		return new Point2D.Double(x, y);
	}
}
