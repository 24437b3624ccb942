/*
 * Builds the over-memory strategy as a new StrategyChain on each call, holding only
 * MemoryStrategy.RECORD_MEMORY.
 */
package com.fr.performance.strategy;

public class StrategyConfig {

	@SuppressWarnings("unused")
	private boolean isCloseAllSession;
	@SuppressWarnings("unused")
	private boolean isStopCalculate;
	
	public Strategy createOverMemoryStrategy(){
		StrategyChain strategyChain = new StrategyChain();
        strategyChain.addStrategy(MemoryStrategy.RECORD_MEMORY);
		return strategyChain;
	}
}
