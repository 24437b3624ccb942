/*
 * Paints a highlighted bar inside the rect field: a shadow, a gradient body inset by SHADOW_WIDTH,
 * a translucent white triangle along one edge, and a white one-pixel outline. paintStyle calls
 * getHighLightShape and the four color getters as overridable hooks, which
 * BarHorizontalHighLightStyle uses to turn the same steps sideways. Gradient directions flip when
 * axisReversed is set. The Graphics2D paint and stroke are restored before returning.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.Shadow;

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

public class BarHighLightStyle extends HighLightChart{
	protected Rectangle2D rect ;
	protected Shadow shadow ;
	/**
	 * Inset in pixels between the shadow and the painted body; a bar no wider or taller than this
	 * gets a flat fill instead.
	 */
	protected static final int 	SHADOW_WIDTH = 6 ;
	protected boolean axisReversed;
	
	public BarHighLightStyle(Color baseColor, Rectangle2D rect, boolean avoidOriginDraw, boolean axisReversed){
		this.baseColor = baseColor ;
		this.rect = rect ;
		this.avoidOriginDraw = avoidOriginDraw ;
		// baseColor must be non-null here since brighter() is called on it; the shadow takes the
		// lighter tint.
		this.shadow = new Shadow(this.baseColor.brighter() , 12, 0.75f);
		this.axisReversed=axisReversed;
	}

	/**
	 * 画条型图高亮图
	 * */
	public void paintStyle(Graphics g){
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		Stroke oldStroke = g2d.getStroke();
		double x = rect.getX();
		double y = rect.getY();
		double width = rect.getWidth();
		double height = rect.getHeight();
		// At 6 pixels or less the inset would leave nothing, so the bar is filled flat with
		// baseColor; only the paint is touched here, so the stroke needs no restore.
		if( width <= SHADOW_WIDTH || height <= SHADOW_WIDTH){
			((Graphics2D)g).setPaint(baseColor);
			((Graphics2D)g).fill(rect);
			((Graphics2D)g).setPaint(oldPaint);
			return;
		}
		Rectangle2D shadowRect = rect;
		if(axisReversed){
			// The shadow bounds are a copy of rect: (10,20,30,50) becomes (10,14,30,56). x,
			// y, width and height were read before this, so paintRect still comes from the old
			// bounds.
			shadowRect = new Rectangle2D.Double(rect.getX(), rect.getY()-SHADOW_WIDTH, rect.getWidth(), rect.getHeight()+SHADOW_WIDTH) ;
		}
		shadow.paint(g , shadowRect);
		Rectangle2D paintRect;
		// The body moves right by SHADOW_WIDTH and narrows; unreversed it also moves down and
		// shortens, so rect (10,20,30,50) gives (16,26,24,44), while reversed gives (16,20,24,50).
		if(axisReversed){
			paintRect = new Rectangle2D.Double(x + SHADOW_WIDTH , y , width - SHADOW_WIDTH , height);
		}else{
		    paintRect = new Rectangle2D.Double(x + SHADOW_WIDTH , y + SHADOW_WIDTH, width - SHADOW_WIDTH , height - SHADOW_WIDTH);
		}
		x = paintRect.getX();
		y = paintRect.getY();
		height = paintRect.getHeight();
		GradientPaint paint ;
		// Reversed axes put the brighter start color at the bottom edge instead of the top; the
		// highlight gradient below flips the same way.
		if(axisReversed){
			paint = new GradientPaint((float)x , (float)(y+height) , getPaintStartColor() , (float)x , (float)y , getPaintEndColor());
		}else{
		    paint = new GradientPaint((float)x , (float)y , getPaintStartColor() , (float)x , (float)(y+height) , getPaintEndColor());
		}
		g2d.setPaint(paint);
		g2d.fill(paintRect);
		
		if(axisReversed){
			paint = new GradientPaint((float)x , (float)(y+height) , getHighLightStartColor() , (float)x , (float)y , getHighLightEndColor());
		}else{
		    paint = new GradientPaint((float)x , (float)y , getHighLightStartColor() , (float)x , (float)(y+height) , getHighLightEndColor());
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
	 * Builds a right triangle on the left edge of the body whose base spans two thirds of the
	 * width along the top, or along the bottom when reversed; body (16,26,24,44) unreversed gives
	 * (16,70),(16,26),(32,26).
	 */
	protected Shape getHighLightShape(Rectangle2D rect){
		GeneralPath path = new GeneralPath();
		float x = (float)rect.getX();
		float y = (float)rect.getY();
		float width = (float)rect.getWidth();
		float height = (float)rect.getHeight();
		if(axisReversed){
			path.moveTo(x , y) ;
			path.lineTo(x , y + height) ;
			path.lineTo(x + (width*2 / 3) , y + height) ;	
		}else{
		    path.moveTo(x , y + height) ;
		    path.lineTo(x , y) ;
		    path.lineTo(x + (width*2 / 3) , y) ;
		}
		path.closePath();
		return path ;
	}

	public Color getPaintStartColor(){
		return baseColor.brighter();
	}
	
	public Color getPaintEndColor(){
		return baseColor;
	}
	
	/**
	 * The highlight fades from white at 0.6 alpha to fully transparent white, so the triangle
	 * lightens the body without hiding it.
	 */
	public Color getHighLightStartColor(){
		return new Color(1.0f , 1.0f , 1.0f , 0.6f);
	}
	
	public Color getHighLightEndColor(){
		return new Color(1.0f , 1.0f , 1.0f , 0f);
	}
}
