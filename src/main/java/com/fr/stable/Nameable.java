/*
 * Lets an object show and change a name through a getter and setter pair.
 */
package com.fr.stable;

/**
 * An object that has a name.
 */
public interface Nameable {

    public String getName();

    public void setName(String name);
}
