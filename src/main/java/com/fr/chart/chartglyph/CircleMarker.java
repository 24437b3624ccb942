package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * 点模拟图形系列：空心圆.
 * 
 */
public class CircleMarker extends Marker {
    
	private static final long serialVersionUID = -8332687950805358169L;

	/**
	 * 画点.
	 * @param g2d      画笔
	 * @param x        中心x
	 * @param y        中心y
	 */
	public void paintMarker(Graphics2D g2d, double x, double y){
		// Same centred square as the filled marker, but the CHORD arc goes to drawWithGradientLine
		// instead of paint.
		background.drawWithGradientLine(g2d, new Arc2D.Double(x - size/2.0,y - size/2.0, size,size,0,360, Arc2D.CHORD));
	}

	/**
	 * 返回点的形状.
	 * @return 点形状，此处是空心圆
	 */
	public String getMarkerType() {
		return "CircleMarker";
	}
}
