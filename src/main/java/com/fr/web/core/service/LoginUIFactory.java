/*
 * Keeps a single login page executor in a static volatile field, so request threads see the latest
 * registration; it is null until something registers.
 */
package com.fr.web.core.service;

/**
 * Holds the login page executor a module registered; the last registration wins.
 */
public class LoginUIFactory {

    private static volatile LoginUIExecutor executor;

    private LoginUIFactory() {
    }

    public static void registerUIExecuter(LoginUIExecutor uiExecutor) {
        executor = uiExecutor;
    }

    /**
     * @return the registered executor, or null when no module registered one
     */
    public static LoginUIExecutor getUIExecuter() {
        return executor;
    }
}
