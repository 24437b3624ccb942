/*
 * Draws a marker of three horizontal strokes, each 2*size long, at y-size, y and y+size and
 * centred on x, using the inherited background's gradient line drawing. getMarkerType reports the
 * fixed string "AllEqualMarker".
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class AllEqualMarker extends Marker {

	private static final long serialVersionUID = -1448835883408725981L;
	@Override
    public String getMarkerType() {
        return "AllEqualMarker";
    }

    @Override
	protected void paintMarker(Graphics2D g2d, double x, double y) {
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y
                - size, x + size, y - size));
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y, x
                + size, y));
		background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y
                + size, x + size, y + size));
	}
}
