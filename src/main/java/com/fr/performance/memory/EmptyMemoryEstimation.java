/*
 * estimateImageMemory ignores the image, null included, and always returns 0. getInstance hands
 * out the one shared instance that the private constructor allows.
 */
package com.fr.performance.memory;

import java.awt.image.BufferedImage;

/**
 * Default used until the performance module registers a real estimation: every estimate is 0.
 */
public class EmptyMemoryEstimation implements BaseMemoryEstimation {
    private static final EmptyMemoryEstimation INSTANCE = new EmptyMemoryEstimation();

    private EmptyMemoryEstimation() {
    }

    public static EmptyMemoryEstimation getInstance() {
        return INSTANCE;
    }

    @Override
    public long estimateImageMemory(BufferedImage image) {
        return 0;
    }
}
