/*
 * Holds server-wide static state: the current locale, the current EnvProvider, a list of
 * environment-change listeners and lazily made DefaultValues. Callers set the provider with
 * setEnvProvider and then call fireEnvChangeListener. That method copies the listener list under
 * its lock and calls each listener outside it. resetDefaultValues lets the next getDefaultValues
 * call build fresh values.
 */
package com.fr.general;

import com.fr.stable.EnvChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The context of the running server: its language, its current environment (report home) and
 * the listeners told when the environment changes, and the default values.
 */
public class GeneralContext {

    /**
     * The languages setLanguage chooses from, by index.
     */
    private static final Locale[] LANGUAGES = {
            Locale.SIMPLIFIED_CHINESE,
            Locale.US,
            Locale.TRADITIONAL_CHINESE,
            Locale.JAPAN,
            Locale.KOREA
    };

    /**
     * Starts as the JVM default locale, which need not be one of LANGUAGES, until setLanguage is
     * called.
     */
    private static Locale locale = Locale.getDefault();

    private static EnvProvider envProvider;

    private static final List<EnvChangedListener> ENV_CHANGED_LISTENERS = new ArrayList<EnvChangedListener>();

    private static DefaultValues defaultValues;

    private GeneralContext() {
    }

    /**
     * @return the language of the server
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Sets the language by index: 0 simplified Chinese, 1 English (US), 2 traditional Chinese,
     * 3 Japanese, 4 Korean. Another index leaves the language unchanged.
     */
    public static void setLanguage(int index) {
        // For example, setLanguage(1) picks Locale.US, while -1 or 5 fail this check and throw
        // nothing.
        if (index >= 0 && index < LANGUAGES.length) {
            locale = LANGUAGES[index];
        }
    }

    public static EnvProvider getEnvProvider() {
        return envProvider;
    }

    /**
     * Sets the current environment; the caller then fires the env-changed listeners.
     */
    public static void setEnvProvider(EnvProvider provider) {
        envProvider = provider;
    }

    /**
     * Adds a listener told (by fireEnvChangeListener) each time the environment changes.
     */
    public static void addEnvChangedListener(EnvChangedListener listener) {
        // Null listeners are dropped here, so fireEnvChangeListener never calls envChanged on
        // null.
        if (listener == null) {
            return;
        }
        synchronized (ENV_CHANGED_LISTENERS) {
            ENV_CHANGED_LISTENERS.add(listener);
        }
    }

    /**
     * Tells every listener, in the order they were added, that the environment changed. A
     * listener that fails is logged and the others still run.
     */
    public static void fireEnvChangeListener() {
        EnvChangedListener[] listeners;
        synchronized (ENV_CHANGED_LISTENERS) {
            // The snapshot is taken under the lock and the listeners are called after it is
            // released. A listener may therefore add listeners while being told without changing
            // the array being walked, and slow listeners do not block addEnvChangedListener.
            listeners = ENV_CHANGED_LISTENERS.toArray(new EnvChangedListener[ENV_CHANGED_LISTENERS.size()]);
        }
        for (int i = 0; i < listeners.length; i++) {
            try {
                listeners[i].envChanged();
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static synchronized DefaultValues getDefaultValues() {
        // Creation happens inside the synchronized method, so concurrent callers share one
        // instance until resetDefaultValues clears it.
        if (defaultValues == null) {
            defaultValues = new DefaultValues();
        }
        return defaultValues;
    }

    /**
     * Drops the default values; they are made anew on next use (after an environment change).
     */
    public static synchronized void resetDefaultValues() {
        defaultValues = null;
    }
}
