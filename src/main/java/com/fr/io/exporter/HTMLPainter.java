/*
 * Paints a stored HTML string into a graphics context by handing it to Html2ImageUtils at the
 * requested width.
 */
package com.fr.io.exporter;

import com.fr.base.AbstractPainter;
import com.fr.base.Style;
import com.fr.report.core.Html2ImageUtils;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * 将html画到位图中
 */
public class HTMLPainter extends AbstractPainter {
	
	private String value;
	
	public HTMLPainter(String value) {
		super();
		this.value = value;
	}

	public void paint(Graphics g, int width, int height, int resolution, Style style) {
		// Drawing happens on a copy that is disposed afterwards, so changes the helper makes do
		// not reach the caller's graphics. Height, resolution and style are ignored.
		Graphics2D g2d = (Graphics2D) g.create();
		Html2ImageUtils.paintOnJEditorPane(value, g2d, width);
		g2d.dispose();
	}
	
}
