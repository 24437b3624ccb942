/*
 * Paints a grey shadow from a shifted copy of the area path, then fills the original path with the
 * series colour on top. The shadow copy moves up 10 units unless the axis is reversed, in which
 * case it is not moved.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.Shadow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class AreaPlane3DStyle extends Plane3DChart{
	private GeneralPath areaPath; 
	private Shadow shadow;
	private boolean axisReversed;
	
	public AreaPlane3DStyle(Color seriesColor, boolean avoidOriginDraw, GeneralPath areaPath, boolean axisReversed) {
		this.avoidOriginDraw = avoidOriginDraw;
		this.color = seriesColor;
		this.areaPath = areaPath;
		this.axisReversed = axisReversed;
		this.shadow = new Shadow(new Color(122,122,122), 20, 1f);
	}
	
	public void paintStyle(Graphics g) {
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		GeneralPath shadowPath = new GeneralPath(areaPath);
		AffineTransform trans = g2d.getTransform();
		AffineTransform sha = new AffineTransform(trans);
		if(axisReversed) {
			// setToTranslation replaces the copied graphics transform, so sha is a pure
			// translation with no zoom or offset of g2d applied.
			sha.setToTranslation(0.0, 0.0);
		} else {
			sha.setToTranslation(0.0, -10.0);
		}
		shadowPath.transform(sha);
		// The shadow is painted before the fill, so the area covers the overlapping part of its
		// shadow.
		shadow.paint(g, shadowPath);
		g2d.setPaint(color);
		g2d.fill(areaPath);
		g2d.setPaint(oldPaint);
		
	}

}
