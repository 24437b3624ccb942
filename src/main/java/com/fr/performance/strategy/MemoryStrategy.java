/*
 * Each constant implements action with a single static call, RECORD_MEMORY to
 * MemorySaverManager.saveOverMemoryInfo and CLOSE_ALL_SESSION to SessionDealWith.closeAllSession.
 * Either constant can be added to a StrategyChain.
 */
package com.fr.performance.strategy;

import com.fr.performance.dao.MemorySaverManager;
import com.fr.web.core.SessionDealWith;

/**
 * What can be done when memory is short.
 */
public enum MemoryStrategy implements Strategy {

    /**
     * Dumps the current report sessions to an over-memory file (at most once per 10 seconds).
     */
    RECORD_MEMORY {
        @Override
        public void action() {
            MemorySaverManager.saveOverMemoryInfo();
        }
    },

    /**
     * Closes every report session, freeing what they hold.
     */
    CLOSE_ALL_SESSION {
        @Override
        public void action() {
            SessionDealWith.closeAllSession();
        }
    }
}
