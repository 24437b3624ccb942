/*
 * Paints the filled-triangle marker type through the inherited background.
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 实心正三角形标记, 中心在(x, y), 外接圆半径为 size.
 */
public class TriangleFilledMarker extends Marker {
    private static final long serialVersionUID = 1719716101530815839L;

    public String getMarkerType() {
        return TRI_FM;
    }

    protected void paintMarker(Graphics2D g2d, double x, double y) {
        GeneralPath path = new GeneralPath();
        // Vertices lie on a circle of radius size: the apex is size above the centre and the base
        // size/2 below. With size 10 at (0,0) they are (0,-10), (8.66,5) and (-8.66,5).
        double halfWidth = size * Math.sqrt(3) / 2;
        path.moveTo((float) x, (float) (y - size));
        path.lineTo((float) (x + halfWidth), (float) (y + size / 2));
        path.lineTo((float) (x - halfWidth), (float) (y + size / 2));
        path.closePath();
        background.paint(g2d, path);
    }
}
