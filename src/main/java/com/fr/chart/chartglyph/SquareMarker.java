/*
 * Draws a square marker 1.5·size wide centred on (x, y) using the background's gradient-line
 * drawing.
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class SquareMarker extends Marker {

	private static final long serialVersionUID = -6304299012901718784L;

	public void paintMarker(Graphics2D g2d, double x, double y) {

		background.drawWithGradientLine(g2d, new Rectangle2D.Double(x - 0.75 * size, y - 0.75 * size,
				1.5 * size, 1.5 * size));
	}

	public String getMarkerType() {
		return "SquareMarker";
	}

}
