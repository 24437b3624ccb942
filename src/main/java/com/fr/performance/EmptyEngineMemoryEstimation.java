/*
 * A no-op memory estimation for exports and images: estimateMemory and estimateImageMemory ignore
 * their arguments, null included, and return 0. getInstance hands out one shared instance, and the
 * private constructor keeps it the only one.
 */
package com.fr.performance;

import com.fr.io.exporter.AppExporter;
import com.fr.main.workbook.ResultWorkBook;

import java.awt.image.BufferedImage;

/**
 * Default used until the performance module registers a real estimation: every estimate is 0.
 */
public class EmptyEngineMemoryEstimation implements EngineMemoryEstimation {
    private static final EmptyEngineMemoryEstimation INSTANCE = new EmptyEngineMemoryEstimation();

    private EmptyEngineMemoryEstimation() {
    }

    public static EmptyEngineMemoryEstimation getInstance() {
        return INSTANCE;
    }

    @Override
    public long estimateMemory(AppExporter exporter, ResultWorkBook workBook) {
        return 0;
    }

    @Override
    public long estimateImageMemory(BufferedImage image) {
        return 0;
    }
}
