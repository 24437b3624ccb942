/*
 * Paints a highlighted segment of a stacked bar. It can add a drop shadow behind the whole stack,
 * then fills a brighter-to-base gradient over the segment. For the last segment it also adds a
 * translucent white highlight triangle and a white outline around the stack. Gradient and
 * highlight coordinates come from totalRect, not from the segment rect, so the shading lines up
 * across all segments of one stack. setTotalRect must be called before paintStyle for any segment
 * larger than SHADOW_WIDTH in both dimensions, and setFirstDraw and setIsTop choose whether the
 * shadow and the highlight are drawn.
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

/**
 * 堆积条形图高亮
 */
public class StackedBarHighLightStyle extends HighLightChart{
		
	protected static final int SHADOW_WIDTH = 6;//阴影宽度
	private Rectangle2D	rect		= null;		//矩形
	private Rectangle2D	totalRect	= null;		//堆积条形图的矩形区间
	private boolean		isHorizontal;			//横向 or 竖向
	private boolean		isTop		= false;	//是否最后一段
	private boolean		axisReversed;
	private Shadow		shadow;
	private boolean		firstDraw	= false;	//是否第1个
	
	public StackedBarHighLightStyle(Color baseColor, Rectangle2D rect, boolean isHorizontal, boolean avoid, boolean axisReversed) {
		this.baseColor = baseColor;
		this.rect = rect;
		this.isHorizontal = isHorizontal;
		this.avoidOriginDraw = avoid;
		this.axisReversed = axisReversed;
		// One Shadow with a fixed light gray color is built per style and reused for every paint.
		shadow = new Shadow(new Color(0.77f, 0.77f, 0.77f), 12, 0.75f);
	}

	/**
	 * 绘制
	 * @param g
	 */
	public void paintStyle(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		
		double width = rect.getWidth();
		double height= rect.getHeight();
		// The size test uses the segment rect: a segment 6 px or thinner in either direction, such
		// as 5x40, gets a flat baseColor fill with no shadow, gradient or highlight, and the paint
		// is restored before returning.
		if (width <= SHADOW_WIDTH || height <= SHADOW_WIDTH) {
			g2d.setPaint(baseColor);
			g2d.fill(rect);
			g2d.setPaint(oldPaint);
			return;
		}
		
		if(isHorizontal) {
			horizontalPaint(g2d);
		} else {
			verticalPaint(g2d);
		}
		
	}
	
	private void verticalPaint(Graphics2D g2d) {
		Paint oldPaint = g2d.getPaint();
		Stroke oldStroke = g2d.getStroke();
		
		//矩形
		double x = totalRect.getX();
		double y = totalRect.getY();
		double width = totalRect.getWidth();
		double height= totalRect.getHeight();
		
		//绘制阴影
		if(firstDraw) {
			// Starts 6 px above and left of the stack and grows by 6 in each dimension, so its
			// right and bottom edges match the stack's. For example, stack (100,50,40,200) gives
			// (94,44,46,206).
			Rectangle2D shadowRect = new Rectangle2D.Double(x-SHADOW_WIDTH, y-SHADOW_WIDTH, width+SHADOW_WIDTH, height+SHADOW_WIDTH);
			shadow.paint(g2d, shadowRect);
		}
		
		//绘制渐变 
		GradientPaint paint = null;
		// The gradient spans the stack's full height, going from brighter at the top to base at
		// the bottom, or the reverse when the axis is reversed. Each segment therefore shows only
		// its own slice of one shared gradient.
		if(axisReversed) {
			paint = new GradientPaint((float)x, (float)(y+height), getPaintStartColor(), (float)x, (float)y,getPaintEndColor());
		} else {
			paint = new GradientPaint((float)x, (float)y, getPaintStartColor(), (float)x, (float)(y+height),getPaintEndColor());
		}
		g2d.setPaint(paint);
		// Only the segment is filled, even though the gradient is laid out over the whole stack.
		g2d.fill(this.rect);
		
		//绘制高光
		if(isTop) {
			if(axisReversed) {
				paint = new GradientPaint((float)x, (float)(y+height), getHighLightStartColor(), (float)x, (float)y,getHighLightEndColor());
			} else {
				paint = new GradientPaint((float)x, (float)y, getHighLightStartColor(), (float)x, (float)(y+height),getHighLightEndColor());
			}
			g2d.setPaint(paint);
			g2d.fill(getHighLightShape());
			
			g2d.setPaint(Color.WHITE);
			g2d.setStroke(new BasicStroke(1));
			// The white width-1 outline surrounds the whole stack, not just this top segment.
			g2d.draw(this.totalRect);
		}
		
		g2d.setPaint(oldPaint);
		g2d.setStroke(oldStroke);
	}

	/**
	 * 水平
	 * @param g2d
	 */
	private void horizontalPaint(Graphics2D g2d) {
		Paint oldPaint = g2d.getPaint();
		Stroke oldStroke = g2d.getStroke();
		
		//矩形
		double x = totalRect.getX();
		double y = totalRect.getY();
		double width = totalRect.getWidth();
		double height= totalRect.getHeight();
		
		//绘制阴影
		if(firstDraw) {
			Rectangle2D shadowRect = new Rectangle2D.Double(x-SHADOW_WIDTH, y-SHADOW_WIDTH, width+SHADOW_WIDTH, height+SHADOW_WIDTH);
			shadow.paint(g2d, shadowRect);
		}
		
		//绘制渐变 
		GradientPaint paint = null;
		if(axisReversed) {
			// Horizontal stacks shade along their width: brighter at the left edge when reversed,
			// and brighter at the right edge otherwise.
			paint = new GradientPaint((float)x, (float)y, getPaintStartColor(), (float)(x+width), (float)y,getPaintEndColor());
		} else {
			paint = new GradientPaint((float)(x+width), (float)y, getPaintStartColor(), (float)x, (float)y,getPaintEndColor());
		}
		g2d.setPaint(paint);
		g2d.fill(this.rect);
		
		//绘制高光
		if(isTop) {
			if(axisReversed) {
				paint = new GradientPaint((float)x, (float)y, getHighLightStartColor(), (float)(x+width), (float)y,getHighLightEndColor());
			} else {
				paint = new GradientPaint((float)(x+width), (float)y, getHighLightStartColor(), (float)x, (float)y,getHighLightEndColor());
			}
			g2d.setPaint(paint);
			g2d.fill(getHighLightShape());
			
			g2d.setPaint(Color.WHITE);
			g2d.setStroke(new BasicStroke(1));
			g2d.draw(this.totalRect);
		}
		
		g2d.setPaint(oldPaint);
		g2d.setStroke(oldStroke);
	}
	
	/**
	 * 高光
	 * @return
	 */
	private Shape getHighLightShape() {
		// Builds a closed triangle on one corner of the stack. A horizontal, non-reversed stack
		// (0,0,90,30) yields (0,0), (90,0), (90,20), covering the top edge and two thirds of the
		// right edge. A vertical, non-reversed stack (0,0,30,90) yields (0,90), (0,0), (20,0).
		GeneralPath path = new GeneralPath();
		
		//堆积矩形的位置与大小
		float x = (float) totalRect.getX();
		float y = (float) totalRect.getY();
		float width = (float) totalRect.getWidth();
		float height = (float) totalRect.getHeight();
		
		if (this.isHorizontal) {
			if(axisReversed) {
				path.moveTo(x, y + height * 2f / 3f);
				path.lineTo(x, y);
				path.lineTo(x + width, y);
			} else {
				path.moveTo(x, y);
				path.lineTo(x + width, y);
				path.lineTo(x + width, y + height * 2f / 3f);
			}
			path.closePath();
		} else {
			if(axisReversed) {
				path.moveTo(x, y);
				path.lineTo(x, y + height);
				path.lineTo(x + width * 2f / 3f, y + height);
			} else {
				path.moveTo(x, y + height);
				path.lineTo(x, y);
				path.lineTo(x + width * 2f / 3f, y);
			}
			path.closePath();
		}

		return path;
	}
	
	/**
	 * 设置堆积矩形
	 */
	public void setTotalRect(Rectangle2D totalRect) {
		this.totalRect = totalRect;
	}
	
	public void setIsTop(boolean flag) {
		this.isTop = flag;
	}
	
	public void setFirstDraw(boolean flag) {
		this.firstDraw = flag;
	}
	
	//渐变起始色,终点色,高光起始色,终点色
	public Color getPaintStartColor() {
		// The gradient runs from Color.brighter() of the base color to the base color itself; the
		// highlight fades from 60% white to fully transparent white.
		return baseColor.brighter();
	}
	public Color getPaintEndColor() {
		return baseColor;
	}
	public Color getHighLightStartColor() {
		return new Color(1f, 1f, 1f, 0.6f);
	}
	public Color getHighLightEndColor() {
		return new Color(1f, 1f, 1f, 0f);
	}

}
