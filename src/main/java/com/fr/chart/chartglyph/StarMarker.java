/*
 * Draws a star marker as four lines crossing at the given center: horizontal, vertical and both
 * diagonals. Each line is drawn with the inherited background's gradient-line method.
 */
package com.fr.chart.chartglyph;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * 星形Marker<br>
 */
public class StarMarker extends Marker {
    private static final long serialVersionUID = 336955905456260322L;

    public StarMarker() {
        super();
    }


    /**
     * 绘制标志
     * @param g2d 绘图用的Graph2D
     * @param summitX 指定Marker中心坐标X
     * @param summitY 指定Marker中心坐标Y
     */
    public void paintMarker(Graphics2D g2d, double summitX, double summitY) {
    	//四条线都经过中心点
        background.drawWithGradientLine(g2d, new Line2D.Double(summitX - size, summitY, summitX + size, summitY));
    	background.drawWithGradientLine(g2d, new Line2D.Double(summitX, summitY + size, summitX, summitY - size));
    	// The diagonals reach the corners of a square of side 2*size. With size 4 at (10,10), this
    	// one runs from (6,6) to (14,14), while the horizontal one runs from (6,10) to (14,10).
    	background.drawWithGradientLine(g2d, new Line2D.Double(summitX - size, summitY - size, summitX + size, summitY + size));
    	background.drawWithGradientLine(g2d, new Line2D.Double(summitX - size, summitY + size, summitX + size, summitY - size));
    }

    /**
     * 获得标志类型的字符串描述
     * @return 标志类型
     */
    @Override
    public String getMarkerType() {
        return "StarMarker";
    }
}
