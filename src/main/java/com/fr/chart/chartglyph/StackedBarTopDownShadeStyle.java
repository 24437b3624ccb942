/*
 * Paints the overlay and outline of a stacked bar segment in the top-down shade look. When
 * totalRect is set, a white gradient from transparent to 73% opacity is filled over the whole
 * stack, and the segment is outlined with one side left open. Without totalRect, no gradient is
 * drawn and only the segment's two long sides are outlined. The caller's paint is restored; the
 * stroke is never changed, so the outline uses the caller's stroke.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class StackedBarTopDownShadeStyle extends TopDownShadeChart{
	
	Rectangle2D rect = null;
	Rectangle2D totalRect = null;
	boolean isHorizontal = false;
	boolean axisReversed;
	
	public StackedBarTopDownShadeStyle(Color baseColor, Rectangle2D rect, boolean isHorizontal, boolean avoid, boolean axisReversed) {
		this.baseColor = baseColor;
		this.rect = rect;
		this.isHorizontal = isHorizontal;
		this.avoidOriginDraw = avoid;
		this.axisReversed = axisReversed;
	}

	public void setTotalRect(Rectangle2D totalRect) {
		this.totalRect = totalRect;
	}
	
	/**
	 * 绘制
	 * @param g
	 */
	public void paintStyle(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		
		//堆积的情况下 绘制渐变 
		if(totalRect != null) {
			GradientPaint paint = null;
			// The overlay fades from fully transparent white to white at 0.73 alpha.
			Color startColor = new Color(1f, 1f, 1f, 0f);
			Color endColor = new Color(1f, 1f, 1f, 0.73f);
			// The transparent end sits at the left of reversed horizontal stacks and at the right
			// otherwise. For vertical stacks it sits at the bottom when reversed and at the top
			// otherwise.
			if(axisReversed) {
				if (this.isHorizontal) {
					paint = new GradientPaint((float)this.totalRect.getX(), (float)this.totalRect.getY(),
							startColor, (float)(this.totalRect.getX() + this.totalRect.getWidth()), (float)this.totalRect.getY(),
							endColor);
			    } else {
			    	paint = new GradientPaint((float)this.totalRect.getX(), (float)(this.totalRect.getY() + this.totalRect.getHeight()),
							startColor, (float)this.totalRect.getX(), (float)this.totalRect.getY(),
							endColor);
			    }
			} else {
				if (this.isHorizontal) {
					paint = new GradientPaint((float)(this.totalRect.getX() + this.totalRect.getWidth()), (float)this.totalRect.getY(),
							startColor, (float)this.totalRect.getX(), (float)this.totalRect.getY(),
							endColor);
			    } else {
			    	paint = new GradientPaint((float)this.totalRect.getX(), (float)this.totalRect.getY(),
							startColor, (float)this.totalRect.getX(), (float)(this.totalRect.getY() + this.totalRect.getHeight()),
							endColor);
			    }
			}
			g2d.setPaint(paint);
			// The overlay covers the whole stack's rectangle rather than just this segment.
			g2d.fill(this.totalRect);
		}
		
		//绘制外框线
		drawBorder(g2d);
		
		g2d.setPaint(oldPaint);
	}
	
	/**
	 * Unlike the 3D style, there is no minimum-size check here, and rect must be non-null.
	 * Horizontal stacks leave the right side open when reversed and the left side otherwise;
	 * vertical stacks leave the top open when reversed and the bottom otherwise.
	 */
	private void drawBorder(Graphics2D g2d) {
		Color lineColor = getLineColor();// 轮廓线使用的颜色
		GeneralPath linePath ;
		
		if(totalRect != null) {
			if(isHorizontal) {
				if(axisReversed) {
					linePath = ChartUtils.getBoundsWithoutRight(rect); 
				} else {
					linePath = ChartUtils.getBoundsWithoutLeft(rect); 
				}
			} else {
				if(axisReversed) {
					linePath = ChartUtils.getBoundsWithoutTop(rect); 
				} else {
					linePath = ChartUtils.getBoundsWithoutBottom(rect); 
				}
			}
		} else {
			if(isHorizontal) {
				linePath = ChartUtils.getBoundsTopAndBottom(rect); 
			} else {
				linePath = ChartUtils.getBoundsLeftAndRight(rect); 
			}
		}
		
		g2d.setPaint(lineColor);
		g2d.draw(linePath);
	}

}
