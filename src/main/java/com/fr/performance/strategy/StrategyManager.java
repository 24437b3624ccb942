/*
 * Caches the over-memory strategy in a static field. The synchronized getter builds it from
 * StrategyConfig on first use, and every later call returns that same object.
 */
package com.fr.performance.strategy;

/**
 * Gives the strategies the monitors run.
 */
public class StrategyManager {

    private static Strategy overMemoryStrategy;

    private StrategyManager() {
    }

    /**
     * The strategy run when memory is over its threshold, built once from {@link StrategyConfig}.
     *
     * @return the strategy
     */
    public static synchronized Strategy getOverMemoryStrategy() {
        if (overMemoryStrategy == null) {
            overMemoryStrategy = new StrategyConfig().createOverMemoryStrategy();
        }
        return overMemoryStrategy;
    }
}
