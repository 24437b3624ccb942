package com.fr.base.chart;

import java.awt.Image;

/**
 * The root glyph of one chart.
 */
public interface BaseChartGlyph extends Glyph {

    /**
     * Draws the chart into an image.
     * @param width width in pixels
     * @param height height in pixels
     * @param resolution resolution
     * @return the image
     */
    public Image toImage(int width, int height, int resolution);
}
