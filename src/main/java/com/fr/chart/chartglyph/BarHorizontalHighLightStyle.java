/*
 * Paints a highlighted bar for horizontal layouts, reusing the shadow, inset body, highlight
 * triangle and outline steps of BarHighLightStyle but running both gradients across the width.
 * paintStyle overrides the parent so the inset and gradient direction follow the horizontal
 * layout, and getHighLightShape puts the triangle along the top edge instead of the left one.
 */
package com.fr.chart.chartglyph;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class BarHorizontalHighLightStyle extends BarHighLightStyle{

	public BarHorizontalHighLightStyle(Color baseColor, Rectangle2D rect, boolean avoidOriginDraw, boolean axisReversed){
		super(baseColor ,rect ,avoidOriginDraw ,axisReversed);
	}
	
	public void paintStyle(Graphics g){
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		Stroke oldStroke = g2d.getStroke();
		double x = rect.getX();
		double y = rect.getY();
		double width = rect.getWidth();
		double height = rect.getHeight();
		if( width <= SHADOW_WIDTH || height <= SHADOW_WIDTH){
			g2d.setPaint(baseColor);
			g2d.fill(rect);
			g2d.setPaint(oldPaint);
			return;
		}
		Rectangle2D shadowRect = rect;
		if(!axisReversed){
			// This moves a copy of the rect field left by SHADOW_WIDTH without resizing it:
			// (100,20,60,30) becomes (94,20,60,30).
			shadowRect = new Rectangle2D.Double(rect.getX()-SHADOW_WIDTH , rect.getY() , rect.getWidth() , rect.getHeight());
		}
		shadow.paint(g , shadowRect);
		Rectangle2D paintRect;
		// Reversed, the body moves right and down by SHADOW_WIDTH; unreversed it keeps its x and
		// only drops down, so rect (100,20,60,30) gives (100,26,54,24), shortened at the right
		// end.
		if(axisReversed){
		    paintRect = new Rectangle2D.Double(x + SHADOW_WIDTH , y + SHADOW_WIDTH, width - SHADOW_WIDTH , height - SHADOW_WIDTH);
		}else{
		    paintRect = new Rectangle2D.Double(x , y + SHADOW_WIDTH, width - SHADOW_WIDTH , height - SHADOW_WIDTH);
		}
		x = paintRect.getX();
		y = paintRect.getY();
		width = paintRect.getWidth();
		GradientPaint paint;
		// The brighter start color sits at the left edge when reversed and at the right edge
		// (x+width) otherwise; the highlight gradient below follows the same direction.
		if(axisReversed){
			paint = new GradientPaint((float)x , (float)y , getPaintStartColor() , (float)(x+width) , (float)y , getPaintEndColor());
		}else{
		    paint = new GradientPaint((float)(x+width) , (float)y , getPaintStartColor() , (float)x , (float)y , getPaintEndColor());
		}
		g2d.setPaint(paint);
		g2d.fill(paintRect);
		
		if(axisReversed){
			paint = new GradientPaint((float)x , (float)y , getHighLightStartColor() , (float)(x+width), (float)y , getHighLightEndColor());
		}else{
		    paint = new GradientPaint((float)(x+width) , (float)y , getHighLightStartColor() , (float)x , (float)y , getHighLightEndColor());
		}
		g2d.setPaint(paint);
		g2d.fill(getHighLightShape(paintRect));
		
		g2d.setStroke(new BasicStroke(1f));
		g2d.setPaint(Color.WHITE);
		g2d.draw(paintRect);
		
		g2d.setPaint(oldPaint);
		g2d.setStroke(oldStroke);
	}
	
	/**
	 * The triangle runs along the top of the body and down two thirds of its height at one end:
	 * unreversed at the right, so body (100,26,54,24) gives (100,26),(154,26),(154,42); reversed
	 * at the left, from (x, y+2h/3) up to the top-left corner and across.
	 */
	protected Shape getHighLightShape(Rectangle2D rect){
		GeneralPath path = new GeneralPath();
		float x = (float)rect.getX();
		float y = (float)rect.getY();
		float width = (float)rect.getWidth();
		float height = (float)rect.getHeight();
		if(axisReversed){
			path.moveTo(x ,y + (height*2 / 3)) ;
			path.lineTo(x ,y) ;
			path.lineTo(x + width ,y) ;
		}else{
		    path.moveTo(x ,y) ;
		    path.lineTo(x + width ,y) ;
		    path.lineTo(x + width , y + (height*2 / 3)) ;
		}
		path.closePath();
		return path ;
	}
}
