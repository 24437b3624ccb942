/*
 * Keeps strategies in a list and runs them one after another. Because the chain is a Strategy
 * itself, it can be nested inside another chain.
 */
package com.fr.performance.strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs several strategies, in the order they were added.
 */
public class StrategyChain implements Strategy {

    private List<Strategy> strategies = new ArrayList<Strategy>();

    /**
     * Adds a strategy at the end. Null is ignored.
     *
     * @param strategy the strategy
     */
    public void addStrategy(Strategy strategy) {
        if (strategy != null) {
            strategies.add(strategy);
        }
    }

    /**
     * Runs every strategy. An exception stops the chain and reaches the caller.
     */
    @Override
    public void action() {
        // size() is checked on every pass, so a strategy added during action still runs in the
        // same pass.
        for (int i = 0; i < strategies.size(); i++) {
            strategies.get(i).action();
        }
    }
}
