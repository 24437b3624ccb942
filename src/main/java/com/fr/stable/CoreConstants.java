/*
 * Holds painting constants. One shared FontRenderContext means text measured off screen gets the
 * same metrics wherever it is measured.
 */
package com.fr.stable;

import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

/**
 * Shared constants of the painting code.
 */
public class CoreConstants {

    /**
     * The context used to measure text off screen: identity transform, antialiased, fractional
     * metrics.
     */
    public static final FontRenderContext DEFAULT_FRC = new FontRenderContext(new AffineTransform(), true, true);

    private CoreConstants() {
    }
}
