/*
 * Base class for server modules that answers every registration and resource query with an empty
 * array. A subclass overrides only the queries it needs, and a subclass that calls super before
 * adding its own entries starts from an empty list.
 */
package com.fr.module;

import com.fr.stable.ArrayUtils;
import com.fr.stable.fun.Service;
import com.fr.stable.web.WebletCreator;

/**
 * Base of the server modules: registers nothing of its own, so that a module's
 * super calls add its own services, weblets and web files to an empty list.
 */
public abstract class BaseModule extends ServerModule {

    @Override
    public Service[] service4Register() {
        // Each call builds a new empty array, while the String queries below return the shared
        // empty constant from ArrayUtils.
        return new Service[0];
    }

    @Override
    public WebletCreator[] webletCreator4Register() {
        return new WebletCreator[0];
    }

    @Override
    public String[] getFiles4WebUnitTest() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getFiles4WebClient() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getChartFiles4WebClient() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getChartFiles4IEWebClient() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getFiles4MobileWebClient() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getCssFiles4WebClient() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getCssFiles4MobileWebClient() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    @Override
    public String[] getLocaleFile() {
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }
}
