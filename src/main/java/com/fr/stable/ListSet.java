/*
 * Provides a hash set whose iteration follows first-insertion order; adding an element that is
 * already present does not move it.
 */
package com.fr.stable;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A set that keeps its elements in the order they were first added.
 */
public class ListSet extends LinkedHashSet {

    private static final long serialVersionUID = 1L;

    public ListSet() {
        super();
    }

    public ListSet(Collection c) {
        super(c);
    }
}
