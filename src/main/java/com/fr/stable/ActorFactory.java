/*
 * Keeps one process-wide map from type name to Actor. Every read and write locks the map itself,
 * so threads that register and threads that look up see a consistent map.
 */
package com.fr.stable;

import java.util.HashMap;
import java.util.Map;

/**
 * The actors, by their type (e.g. "page"). The modules register them at start.
 */
public class ActorFactory {

    private static final Map<String, Actor> ACTORS = new HashMap<String, Actor>();

    private ActorFactory() {
    }

    /**
     * Registers the actor under the type, replacing any actor registered before under it.
     */
    public static void registerActor(String type, Actor actor) {
        synchronized (ACTORS) {
            // A null actor removes the entry rather than storing null, so the type leaves the map.
            if (actor == null) {
                ACTORS.remove(type);
            } else {
                ACTORS.put(type, actor);
            }
        }
    }

    /**
     * @return the actor registered under the type; null when there is none
     */
    public static Actor getActor(String type) {
        synchronized (ACTORS) {
            return ACTORS.get(type);
        }
    }
}
