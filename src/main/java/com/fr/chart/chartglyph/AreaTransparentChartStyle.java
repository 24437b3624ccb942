/*
 * Fills the area path with the parent's paint color and then restores the previous paint.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;

/**
 * 将区域绘制为透明
 * 
 * 
 */
public class AreaTransparentChartStyle extends TransparentChart {
    private GeneralPath areaPath;
    public AreaTransparentChartStyle(Color baseColor, boolean avoid,GeneralPath areaPath) {
        this.baseColor = baseColor;
        avoidOriginDraw = avoid;
        this.areaPath = areaPath;
    }

    public void paintStyle(Graphics g) {
    	Graphics2D g2d = (Graphics2D) g;
		Paint oldPaint = g2d.getPaint();
		g2d.setPaint(getPaintColor());
		g2d.fill(areaPath);
		g2d.setPaint(oldPaint);
    }
}
