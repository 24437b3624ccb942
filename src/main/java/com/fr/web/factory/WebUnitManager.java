/*
 * A single shared registry of test script paths: modules add paths through
 * registerFiles4WebUnitTest and readers get a snapshot array. Both methods are synchronized on the
 * one instance, so the list is never read while it is being changed.
 */
package com.fr.web.factory;

import java.util.ArrayList;
import java.util.List;

/**
 * The script files of the web client's unit tests that the modules registered.
 */
public class WebUnitManager {

    private static final WebUnitManager INSTANCE = new WebUnitManager();

    private final List<String> files = new ArrayList<String>();

    public static WebUnitManager getInstance() {
        return INSTANCE;
    }

    private WebUnitManager() {
    }

    /**
     * Adds files; one already registered is kept once.
     * @param newFiles the paths
     */
    public synchronized void registerFiles4WebUnitTest(String[] newFiles) {
        if (newFiles == null) {
            return;
        }
        for (int i = 0; i < newFiles.length; i++) {
            // Null entries are skipped, and duplicates are found by equals, which keeps the order
            // of first registration.
            if (newFiles[i] != null && !files.contains(newFiles[i])) {
                files.add(newFiles[i]);
            }
        }
    }

    public synchronized String[] getFiles4WebUnitTest() {
        return files.toArray(new String[files.size()]);
    }
}
