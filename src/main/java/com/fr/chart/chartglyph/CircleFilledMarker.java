package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

/**
 * 点模拟图形系列：实心圆.
 * 
 */
public class CircleFilledMarker extends Marker {
    
	private static final long serialVersionUID = -6726683053040607621L;

	/**
	 * 画点.
	 * @param g2d      画笔
	 * @param x        中心x
	 * @param y        中心y
	 */
	public void paintMarker(Graphics2D g2d, double x, double y){
		// Uses a square of side size centred on (x, y); the full 360-degree PIE arc is passed to
		// background.paint.
		background.paint(g2d, new Arc2D.Double(x - size/2.0,y - size/2.0, size,size,0,360, Arc2D.PIE));
	}

	/**
	 * 返回点的形状.
	 * @return 点形状，此处是圆
	 */
    public String getMarkerType() {
    	return "CircleFilledMarker";
    }
}
