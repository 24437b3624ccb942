/*
 * Loads module classes by name through reflection, starts each one at most once and keeps them in
 * start order so they can later be stopped in reverse. startModule fills the shared map,
 * stopModules stops everything in it and then empties both collections, and registerStartedModule
 * keeps a separate list of names with no duplicates. All three methods synchronize on the class,
 * so concurrent callers always get the single instance stored for a class name.
 */
package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.stable.module.Module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the modules by class name, each once, and records the started ones.
 */
public class ModuleContext {

    /**
     * The LinkedHashMap's insertion order is the start order, which stopModules walks backwards;
     * the key is the exact class name passed to startModule.
     */
    private static final Map<String, Module> STARTED = new LinkedHashMap<String, Module>();
    private static final List<String> STARTED_NAMES = new ArrayList<String>();

    private ModuleContext() {
    }

    /**
     * Starts the module of the given class once. A module that the program does not hold,
     * or whose start fails, is logged and skipped, so the caller's start goes on.
     * @param className the module's class name
     * @return the started module, or null
     */
    public static synchronized Module startModule(String className) {
        if (STARTED.containsKey(className)) {
            return STARTED.get(className);
        }
        Module module;
        try {
            module = (Module) Class.forName(className).newInstance();
        } catch (Throwable e) {
            FRLogger.getLogger().error("Module " + className + " not found, skipped: " + e);
            // A class that fails to load or instantiate is not stored, so a later call with the
            // same name tries Class.forName again.
            return null;
        }
        // The module is stored before start() runs. A module whose start throws is therefore still
        // returned, is not retried on the next call, and is still stopped later.
        STARTED.put(className, module);
        try {
            module.start();
            FRLogger.getLogger().info("Module " + className + " started.");
        } catch (Throwable e) {
            FRLogger.getLogger().error("Module " + className + " failed to start: " + e.getMessage(), e);
        }
        return module;
    }

    /**
     * Records that the module of this name has run its start.
     * @param name the module's name
     */
    public static synchronized void registerStartedModule(String name) {
        if (!STARTED_NAMES.contains(name)) {
            STARTED_NAMES.add(name);
        }
    }

    /**
     * Stops the started modules, the last started first.
     */
    public static synchronized void stopModules() {
        // The values are copied into a list so they can be walked by index from the end; e.g.
        // modules started A, B, C are stopped C, B, A, and one stop that throws does not keep the
        // others from stopping.
        List<Module> modules = new ArrayList<Module>(STARTED.values());
        for (int i = modules.size() - 1; i >= 0; i--) {
            try {
                modules.get(i).stop();
            } catch (Throwable e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        STARTED.clear();
        STARTED_NAMES.clear();
    }
}
