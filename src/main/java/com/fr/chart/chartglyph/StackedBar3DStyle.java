/*
 * Paints one segment of a 3D-look bar with a gradient fill, a one-pixel outline and, for stacked
 * bars, an inner line along the edge of the whole stack. The constructor fixes the color, the
 * segment rectangle, the orientation and the axis direction. setTotalRect should be called before
 * paintStyle when the bar is stacked. While totalRect stays null, the segment is drawn as a plain
 * bar with only its two long sides outlined. paintStyle fills, calls drawBorder and then strokes
 * the inner path, and it restores the caller's paint and stroke at the end.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import org.freehep.graphicsio.swf.SWFGraphics2D;

public class StackedBar3DStyle extends BarStyle {
	
	/**
	 * Bounds of the whole stack; null means the bar is not stacked, and this changes both the
	 * outline drawBorder chooses and whether the inner path is drawn.
	 */
	private Rectangle2D totalRect = null;
	
	private boolean isHorizontal;

	private boolean axisReversed;
	
	public StackedBar3DStyle(Color color, Rectangle2D rect, boolean isHorizontal, boolean avoid, boolean axisReversed) {
		super();
		this.color = color;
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
	public void paintStyle(Graphics g){
		// Nothing is drawn on SWF output, and the method returns before any graphics state is
		// saved or changed.
		if(g instanceof SWFGraphics2D){
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		// Saved here because drawBorder sets a width-1 stroke and both steps change the paint.
		Paint oldPaint = g2d.getPaint();
		Stroke oldStroke = g2d.getStroke();
		
		//绘制渐变 
		GradientPaint paint = null;
		
		// The gradient runs across the bar's thickness. For a horizontal rect (10,20,100,30) it
		// goes from (10,20) to (10,50); a vertical bar shades left to right across its width
		// instead.
		if(isHorizontal) {
			paint = new GradientPaint((float) this.rect.getX(), (float) this.rect.getY(),
				getShadeStartColor(), (float) this.rect.getX(), (float) (this.rect.getY() + this.rect.getHeight()),
				getShadeEndColor());
	    } else {
	    	paint = new GradientPaint((float) this.rect.getX(), (float) this.rect.getY(),
				getShadeStartColor(), (float) (this.rect.getX() + this.rect.getWidth()),
				(float) this.rect.getY(), getShadeEndColor());
	    }
		g2d.setPaint(paint);
		g2d.fill(this.rect);
		
		//绘制外框线
		drawBorder(g2d);
		
		//堆积条形图的内部线条,两个小条分割的线条
		if (this.totalRect != null) {
			g2d.setPaint(getInnerStrokeColor());
			// Three-segment path inset 1 px from the left, top and right edges of the stack and 2
			// px from its bottom. For a horizontal, non-reversed stack (0,0,50,20) it runs (1,1)
			// to (49,1) to (49,18), tracing the top and right sides.
			GeneralPath upperLeftPath = new GeneralPath();
			
			if(isHorizontal) {
				if (axisReversed) {
					upperLeftPath.moveTo((float) this.totalRect.getX() + 1f, (float) (this.totalRect.getY() + this.totalRect.getHeight()) - 2f);
					upperLeftPath.lineTo((float) this.totalRect.getX() + 1f, (float) this.totalRect.getY() + 1f);
					upperLeftPath.lineTo((float) (this.totalRect.getX() + this.totalRect.getWidth()) - 1f, (float) this.totalRect.getY() + 1f);
				} else {
					upperLeftPath.moveTo((float) this.totalRect.getX() + 1f, (float) this.totalRect.getY() + 1f);
					upperLeftPath.lineTo((float) (this.totalRect.getX() + this.totalRect.getWidth()) - 1f, (float) this.totalRect.getY() + 1f);
					upperLeftPath.lineTo((float) (this.totalRect.getX() + this.totalRect.getWidth()) - 1f, (float) (this.totalRect.getY() + this.totalRect.getHeight()) - 2f);
				}
			} else {
				// Vertical stacks trace the left side plus the bottom when the axis is reversed,
				// or the left side plus the top otherwise.
				if (axisReversed) {
					upperLeftPath.moveTo((float) this.totalRect.getX() + 1f, (float) this.totalRect.getY() + 1f);
					upperLeftPath.lineTo((float) this.totalRect.getX() + 1f, (float) (this.totalRect.getY() + this.totalRect.getHeight()) - 2f);
					upperLeftPath.lineTo((float) (this.totalRect.getX() + this.totalRect.getWidth()) - 1f, (float) (this.totalRect.getY() + this.totalRect.getHeight()) - 2f);
				} else {
					upperLeftPath.moveTo((float) this.totalRect.getX() + 1f, (float) (this.totalRect.getY() + this.totalRect.getHeight()) - 2f);
					upperLeftPath.lineTo((float) this.totalRect.getX() + 1f, (float) this.totalRect.getY() + 1f);
					upperLeftPath.lineTo((float) (this.totalRect.getX() + this.totalRect.getWidth()) - 1f, (float) this.totalRect.getY() + 1f);
				}
			}
			// Uses whatever stroke is current, which is the width-1 stroke only if drawBorder ran
			// its drawing branch.
			g2d.draw(upperLeftPath);
		}
		
		g2d.setPaint(oldPaint);
		g2d.setStroke(oldStroke);
	}
	
	/**
	 * Draws no outline when rect is null or either side is 4 px or less, so a 4x30 segment gets
	 * none. Stacked segments leave one side open, chosen by orientation and axis direction;
	 * unstacked bars outline only their two long sides.
	 */
	private void drawBorder(Graphics2D g2d) {
		GeneralPath linePath;
		if (this.rect != null && this.rect.getWidth() > 4 && this.rect.getHeight() > 4) {
			if(isHorizontal) {
				if(totalRect != null) {
					if (axisReversed) {
						linePath = ChartUtils.getBoundsWithoutRight(this.rect); 
					} else {
						linePath = ChartUtils.getBoundsWithoutLeft(this.rect); 
					}
				} else {
					linePath = ChartUtils.getBoundsTopAndBottom(this.rect); 
				}
			} else {
				if(totalRect != null) {
					if (axisReversed) {
						linePath = ChartUtils.getBoundsWithoutTop(this.rect); 
					} else {
						linePath = ChartUtils.getBoundsWithoutBottom(this.rect); 
					}
				} else {
					linePath = ChartUtils.getBoundsLeftAndRight(this.rect);
				}
			}
			g2d.setPaint(getStrokeColor());
			g2d.setStroke(new BasicStroke(1));
			g2d.draw(linePath);
		}
	}
}
