/*
 * Paints one bar as a top-to-bottom shaded fill with a solid outline and a faint white inner line
 * along two edges, sending small bars, and SWF output with avoidOriginDraw set, to a plain fill
 * instead.
 */
package com.fr.chart.chartglyph;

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

public class BarHorizontal3DStyle extends BarStyle{

    private boolean axisReversed;

	public BarHorizontal3DStyle(Color color , Rectangle2D rect, boolean avoidOriginDraw, boolean axisReversed){
		this.color = color;
		this.rect = rect ;
		this.avoidOriginDraw = avoidOriginDraw ;
		this.axisReversed=axisReversed;
	}
	
	/**
     * 画条型图的一个条
     * */
	public void paintStyle(Graphics g){
		if ( rect == null || color == null ){
			return;
		}
		// For SWF output with avoidOriginDraw, a solid fill replaces the gradient; otherwise SWF
		// output continues down the normal path.
		if( g instanceof SWFGraphics2D){
			SWFGraphics2D sw = (SWFGraphics2D)g;
			Paint oldPaint = sw.getPaint();
			//SWF输出时，若避开原始绘制则直接用纯色填充。
			if(this.isAvoidOriginDraw()){
				sw.setPaint(color);
				sw.fill(rect);
				sw.setPaint(oldPaint);
				return;
			}
		}
		// Bars 4 pixels or less wide or tall go to drawNormal, which draws nothing unless
		// avoidOriginDraw is set.
		if( rect.getWidth() <= MIN_WIDTH || rect.getHeight() <= MIN_HEIGHT ){
			drawNormal((Graphics2D)g , rect , color );
			return;
		}
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		Stroke oldStroke = g2d.getStroke();
		
		// The shade always runs vertically from top edge to bottom edge, whatever axisReversed is.
		GradientPaint paint = new GradientPaint((float)rect.getX() , (float)rect.getY() , getShadeStartColor() , (float)rect.getX() , (float)(rect.getY() + rect.getHeight()) , getShadeEndColor());
		g2d.setPaint(paint);
		g2d.fill(rect);
		
		g2d.setPaint(getStrokeColor()) ;
		g2d.setStroke( new BasicStroke(STROKE_WIDTH));
		g2d.draw(rect);
		
		//画条型图高亮显示的白色部分
		g2d.setPaint(getInnerStrokeColor());
		GeneralPath upperLeftPath = new GeneralPath();
		// The inner line sits 1 pixel inside the outline, 2 at the bottom: unreversed it runs
		// along the top then down the right edge, so rect (0,0,100,20) gives (1,1),(99,1),(99,18);
		// reversed it runs up the left edge then along the top.
		if(axisReversed){
			upperLeftPath.moveTo((float)rect.getX() + 1, (float)(rect.getY()+rect.getHeight()) - 2);
			upperLeftPath.lineTo((float)rect.getX()+1, (float)rect.getY()+1);
			upperLeftPath.lineTo((float)(rect.getX()+rect.getWidth())-1, (float)rect.getY()+1);
		}else{
		    upperLeftPath.moveTo((float)rect.getX() + 1, (float)rect.getY()+1);
		    upperLeftPath.lineTo((float)(rect.getX()+rect.getWidth())-1, (float)rect.getY()+1);
		    upperLeftPath.lineTo((float)(rect.getX()+rect.getWidth())-1, (float)(rect.getY()+rect.getHeight()) - 2);
		}
		g2d.draw(upperLeftPath);
		
		g2d.setPaint(oldPaint);
		g2d.setStroke(oldStroke);
	}
}
