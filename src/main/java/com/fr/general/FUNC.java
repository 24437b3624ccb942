/*
 * Represents one named feature. support() always answers false and resetFunctions does nothing, so
 * no caller ever sees a feature enabled.
 */
package com.fr.general;

/*
 * Licence stand-in. The real feature list and its checks come from the licence server, which is
 * not part of this code. Here every feature is refused: support() is always false, and nothing
 * can turn a feature on.
 */

/**
 * An edition feature that a licence may unlock.
 */
public class FUNC {

    /**
     * Set once by the protected constructor and only read back by toString.
     */
    private final String name;

    protected FUNC(String name) {
        this.name = name;
    }

    /**
     * Whether the licence unlocks this feature. Always false: no licence is available here.
     */
    public boolean support() {
        return false;
    }

    /**
     * Withdraws every feature (called when a licence check fails). Features are never granted
     * here, so there is nothing left to withdraw.
     */
    public static void resetFunctions() {
    }

    public String toString() {
        return name;
    }
}
