/*
 * Draws a marker that hatches the square from (x-size, y-size) to (x+size, y+size) with seven
 * parallel diagonal strokes. In screen coordinates they run from upper-left to lower-right, sit
 * half a size apart and are cut off at the square's edges.
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class AntiClockLineMarker extends Marker {

	private static final long serialVersionUID = 5887968219855186811L;
	@Override
    public String getMarkerType() {
        return "AntiClockLineMarker";
    }

    @Override
	protected void paintMarker(Graphics2D g2d, double x, double y) {
        // Each segment spans equal x and y distances (here 1.5*size each), so all are parallel to
        // the full diagonal drawn third. Segments one, two and four lie above that diagonal, and
        // segments five to seven lie below it.
        background.drawWithGradientLine(g2d, new Line2D.Double(x - size * 0.5, y - size, x + size,
                                    y + size * 0.5));

        background.drawWithGradientLine(g2d, new Line2D.Double(x, y - size, x + size,
                                    y));


        background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y - size, x + size,
                                    y + size));

        background.drawWithGradientLine(g2d, new Line2D.Double(x + size * 0.5, y - size, x + size,
                                    y - size * 0.5));

        background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y - size * 0.5, x + size * 0.5,
                                    y + size));

        background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y, x,
                                    y + size));

        background.drawWithGradientLine(g2d, new Line2D.Double(x - size, y + size * 0.5, x - size * 0.5,
                                    y + size));
	}
}
