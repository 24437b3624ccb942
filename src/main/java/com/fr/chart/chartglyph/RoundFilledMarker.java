/*
 * Fills a circle marker of radius size centred on (x, y) through the background's paint, inside a
 * square box 2·size wide.
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Arc2D;

public class RoundFilledMarker extends Marker {

	private static final long serialVersionUID = 8139359253638190872L;

	public String getMarkerType() {
		return "RoundFilledMarker";
	}

	protected void paintMarker(Graphics2D g2d, double x, double y) {
		background.paint(g2d, new Arc2D.Double(x - size, y - size, 2 * size, 2 * size, 0, 360, Arc2D.OPEN));
	}

}
