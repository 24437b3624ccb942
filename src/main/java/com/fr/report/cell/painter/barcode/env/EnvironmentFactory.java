/*
 * Chooses the Environment for barcode drawing. A set one wins, then a shared headless instance,
 * and otherwise a fresh screen-backed one is made on each call.
 */
package com.fr.report.cell.painter.barcode.env;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Gives the drawing environment: on a headless server 72 dpi and no font of its own (the painter
 * then sets one), otherwise the screen resolution and a plain 10 point font.
 */
public final class EnvironmentFactory {

    /**
     * Shared, since it holds no state.
     */
    private static final Environment HEADLESS = new Environment() {
        public int getResolution() {
            return 72;
        }

        public Font getDefaultFont() {
            return null;
        }
    };

    /**
     * Static, so a set environment applies to every caller in the JVM until it is reset with null.
     */
    private static Environment custom;

    private EnvironmentFactory() {
    }

    public static Environment getEnvironment() {
        if (custom != null) {
            return custom;
        }
        if (GraphicsEnvironment.isHeadless()) {
            return HEADLESS;
        }
        // A new object on each call. Its resolution is asked of the toolkit on every getResolution
        // call, and 72 is used if that query throws.
        return new Environment() {
            public int getResolution() {
                try {
                    return Toolkit.getDefaultToolkit().getScreenResolution();
                } catch (Exception e) {
                    return 72;
                }
            }

            public Font getDefaultFont() {
                return new Font("Dialog", Font.PLAIN, 10);
            }
        };
    }

    /**
     * Replaces the detected environment; null goes back to detection.
     */
    public static void setEnvironment(Environment environment) {
        custom = environment;
    }
}
