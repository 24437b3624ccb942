/*
 * Callback interface with one no-argument notification. It extends EventListener so it fits
 * standard listener lists.
 */
package com.fr.stable;

import java.util.EventListener;

/**
 * Told when the current environment (the place templates and settings are read from) changes,
 * so a holder of settings can reload them.
 */
public interface EnvChangedListener extends EventListener {

    public void envChanged();
}
