/*
 * Draws a circle marker of radius size centred on (x, y) using the background's gradient-line
 * drawing, with the box coordinates truncated to whole pixels.
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class RoundMarker extends Marker {

	private static final long serialVersionUID = 8866789048909746798L;

	public String getMarkerType() {
		return "RoundMarker";
	}

	protected void paintMarker(Graphics2D g2d, double x, double y) {
		
		background.drawWithGradientLine(g2d, new Arc2D.Double((int)(x - size), (int)(y - size), 
				(int)(2 * size), (int)(2 * size), 0, 360, Arc2D.OPEN));
	}
}
