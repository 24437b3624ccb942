/*
 * Fills a diamond whose corners lie size above, right, below and left of the marker centre,
 * painted by the marker's background. For example, size 4 at (10,10) gives corners (10,6),
 * (14,10), (10,14) and (6,10).
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * 实心菱形标记, 中心在(x, y), 对角线一半为 size.
 */
public class DiamondFilledMarker extends Marker {
    private static final long serialVersionUID = -2416385327651447651L;

    public String getMarkerType() {
        return DIAMOND_FM;
    }

    protected void paintMarker(Graphics2D g2d, double x, double y) {
        GeneralPath path = new GeneralPath();
        path.moveTo((float) x, (float) (y - size));
        path.lineTo((float) (x + size), (float) y);
        path.lineTo((float) x, (float) (y + size));
        path.lineTo((float) (x - size), (float) y);
        path.closePath();
        background.paint(g2d, path);
    }
}
