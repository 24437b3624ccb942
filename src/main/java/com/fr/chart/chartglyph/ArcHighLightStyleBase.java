/*
 * Lays a soft radial highlight over a circular sector, taking the centre and radius from the width
 * of the base arc's box. Without a ring it darkens only the rim, from transparent at 85% of the
 * radius to 30% opacity at the edge. With a ring it paints bands set by the inner radius. It
 * paints nothing when the inner radius is 15% of the outer or less. The paint is restored in every
 * case.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Arc2D;

import org.apache.batik.ext.awt.RadialGradientPaint;

public class ArcHighLightStyleBase{
	private Arc2D shape;
	private Arc2D ring;

	public ArcHighLightStyleBase(Arc2D.Double baseShape){
		shape =baseShape;
	}

	public ArcHighLightStyleBase(Arc2D baseShape,Arc2D ring){
		shape =baseShape;
		this.ring = ring;
	}

	public void paintStyle(Graphics g){

		Graphics2D g2d = (Graphics2D) g;

		Paint oldPaint = g2d.getPaint();

		float radius = (float) (shape.getWidth()/2);
		float centerX = (float) shape.getX() + radius;
		float centerY = (float) shape.getY() + radius;

		if(ring==null){
			float[] dist = new float[]{0.0f,0.85f,0.98f,1.0f};
			Color[] colors = new Color[]{new Color(0.52f, 0.58f, 0.62f,0.0f),
		   			new Color(0.52f, 0.58f, 0.62f,0.0f),
		   			new Color(0.33f, 0.39f, 0.49f,0.1f),
		   			new Color(0.33f, 0.39f, 0.49f,0.3f)};
			RadialGradientPaint paint = new RadialGradientPaint(centerX, centerY, radius, dist, colors);

			g2d.setPaint(paint);
			g2d.fill(shape);
		}else{
			float innerR=(float) (ring.getWidth()/2);
			if(innerR/radius>0.15){

				Color[] colors= new Color[]{new Color(0.74f, 0.74f, 0.74f,0.0f),new Color(0.74f, 0.74f, 0.74f,0.0f),new Color(0.74f, 0.74f, 0.74f,0.15f),
						                                     new Color(0.74f, 0.74f, 0.74f,0.0f),new Color(0.74f, 0.74f, 0.74f,0.05f),new Color(0.74f, 0.74f, 0.74f,0.2f)};

					float[] dist=new float [6];
	                	  // Example: a radius of 100 and an inner radius of 50 give r = 0.4 and
	                	  // stops 0, 0.4, 0.4, 0.5, 0.9, 1. The 0.15 check keeps r above 0.05.
	                	  float r=(innerR-0.1f*radius)/radius;
	                	  dist[0]=0.0f;
	                	  dist[1]=r;
	                	  dist[2]=r;
	                	  dist[3]=innerR/radius;
	                	  dist[4]=0.9f;
	                	  dist[5]=1.0f;

					RadialGradientPaint paint = new RadialGradientPaint(centerX, centerY, radius, dist, colors);

					g2d.setPaint(paint);
					g2d.fill(shape);

			}
		}
		g2d.setPaint(oldPaint);
	}
}
