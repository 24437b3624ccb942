package com.fr.performance.strategy;

/**
 * Something done when a monitored condition is met, such as memory over its threshold.
 */
public interface Strategy {

    /**
     * Carries out the strategy.
     */
    void action();
}
