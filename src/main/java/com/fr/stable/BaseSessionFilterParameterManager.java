/*
 * Holds a process-wide list of parameter names that only grows. Both methods lock the class. Each
 * change builds a new array and swaps it in rather than editing the old one, and readers get a
 * clone, so no caller can alter the stored list.
 */
package com.fr.stable;

/**
 * Names of the request parameters that the base session leaves out (registered by the modules).
 */
public class BaseSessionFilterParameterManager {

    private static String[] filterParameters = new String[0];

    private BaseSessionFilterParameterManager() {
    }

    /**
     * Adds names to the list (names already there are not added twice).
     *
     * @param parameters the names; null adds nothing
     */
    public static synchronized void putFilterParameters(String[] parameters) {
        if (parameters == null) {
            return;
        }
        String[] result = filterParameters;
        for (int i = 0; i < parameters.length; i++) {
            if (parameters[i] != null && !ArrayUtils.contains(result, parameters[i])) {
                // The check runs against result rather than the starting list, so a name repeated
                // within one call is added only once. Null names are skipped.
                result = (String[]) ArrayUtils.add(result, parameters[i]);
            }
        }
        // Assigned only after every name is handled, so the field moves from one complete list to
        // the next.
        filterParameters = result;
    }

    /**
     * @return a copy of the names
     */
    public static synchronized String[] getFilterParameters() {
        return filterParameters.clone();
    }
}
