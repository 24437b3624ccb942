/*
 * Loads the platform config of the current environment ahead of a request by touching its shared
 * instance.
 */
package com.fr.fs;

/**
 * Start-up of the platform data.
 */
public class FSContext {

    private FSContext() {
    }

    /**
     * Makes sure the platform config of the current environment is loaded before a platform
     * request is served.
     */
    public static void initData() {
        FSConfig.getInstance();
    }
}
