package com.fr.performance.memory;

import java.awt.image.BufferedImage;

/**
 * Estimates how much memory objects created during a calculation take.
 */
public interface BaseMemoryEstimation {

    /**
     * Estimates the memory the pixels of an image take.
     *
     * @param image the image
     * @return the estimated bytes
     */
    long estimateImageMemory(BufferedImage image);
}
