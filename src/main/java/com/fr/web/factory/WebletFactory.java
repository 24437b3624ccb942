/*
 * A static, synchronized registry: registerWebletCreator appends any creator not already present
 * by equals and ignores null, and getWebletCreators returns a new array, so callers cannot change
 * the list.
 */
package com.fr.web.factory;

import com.fr.stable.web.WebletCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * The weblet creators the modules registered, in registration order; one is kept once.
 */
public class WebletFactory {

    private static final List<WebletCreator> CREATORS = new ArrayList<WebletCreator>();

    private WebletFactory() {
    }

    public static synchronized void registerWebletCreator(WebletCreator creator) {
        if (creator != null && !CREATORS.contains(creator)) {
            CREATORS.add(creator);
        }
    }

    public static synchronized WebletCreator[] getWebletCreators() {
        return CREATORS.toArray(new WebletCreator[CREATORS.size()]);
    }
}
