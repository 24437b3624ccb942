/*
 * Paints a sector shape as a fill plus an outline, using the paint colour, stroke colour and basic
 * stroke inherited from TransparentChart. The fill comes first so it does not cover the outline.
 * Both the caller's paint and its stroke are restored afterward.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

public class ArcTransparentChartStyle extends TransparentChart {
    Shape arcShape;

    public ArcTransparentChartStyle(Color baseColor, Shape arcShape, boolean avoidOriginDraw) {
    	this.arcShape = arcShape;
    	this.avoidOriginDraw = avoidOriginDraw;
    	this.baseColor = baseColor;
    }

    public void paintStyle(Graphics g) {
    	Graphics2D g2d = (Graphics2D) g;

    	Paint oldPaint = g2d.getPaint();
    	Stroke oldStroke = g2d.getStroke();

    	g2d.setPaint(getPaintColor());
    	g2d.fill(arcShape);

    	g2d.setPaint(getStrokeColor());
    	g2d.setStroke(getBasicStroke());
    	g2d.draw(arcShape);

    	g2d.setPaint(oldPaint);
    	g2d.setStroke(oldStroke);
	}
}
