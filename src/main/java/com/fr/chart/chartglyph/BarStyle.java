/*
 * Holds the constants, colors and fallback fill shared by bar painters, all derived from the
 * inherited color field and applied to the rect field that subclasses set.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public abstract class BarStyle extends Plane3DChart{
	
	protected static final float 		STROKE_ALPHA = 0.33f;
	protected static final float		PAINT_ALPHA = 0.35f;
	protected static final int			STROKE_WIDTH = 1; 
	protected static final double		DET = 0.1 ;
	/**
	 * Bars no wider or taller than these pixel sizes are sent to drawNormal by subclasses such as
	 * BarHorizontal3DStyle.
	 */
	protected static final double 		MIN_WIDTH = 4.0 ;
	protected static final double 		MIN_HEIGHT = 4.0 ;
	protected Rectangle2D 	rect ;
	
	protected Color getStrokeColor(){
		return ChartUtils.getColorFromBaseColor(this.color , 0.0 , -DET , DET);
	}
	
	protected Color getShadeStartColor(){
		return ChartUtils.getShadeStartColor(this.color , PAINT_ALPHA);
	}
	
	protected Color getShadeEndColor(){
		return ChartUtils.getShadeEndColor(this.color , PAINT_ALPHA);
	}
	
	/**
	 * White at STROKE_ALPHA, used for the faint inner line drawn just inside the outline.
	 */
	protected Color getInnerStrokeColor(){
		return new Color(1.0f , 1.0f , 1.0f , STROKE_ALPHA);
	}
	
	/**
	 * Fills the shape only when avoidOriginDraw is set and otherwise draws nothing; only the paint
	 * is saved and restored.
	 */
	protected void drawNormal(Graphics2D g2d , Shape shape , Color normalColor){
		if(this.isAvoidOriginDraw()){
			Paint oldPaint = g2d.getPaint();
			g2d.setPaint(normalColor);
			g2d.fill(shape);
			g2d.setPaint(oldPaint);
		}
	}
}
