/*
 * Fills a square marker 1.5·size wide centred on (x, y); for example, size 4 gives a 6×6 square
 * starting at x−3, y−3.
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class SquareFilledMarker extends Marker {

	private static final long serialVersionUID = -1895809052881779349L;

	public void paintMarker(Graphics2D g2d, double x, double y) {
		
		background.paint(g2d, 
				new Rectangle2D.Double(x - 0.75 * size, y - 0.75 * size, 1.5 * size, 1.5 * size));
	}

	public String getMarkerType() {
		return "SquareFilledMarker";
	}

}
