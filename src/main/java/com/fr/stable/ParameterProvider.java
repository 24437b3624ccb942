/*
 * Models a cloneable parameter as a mutable name paired with a mutable value of any type.
 */
package com.fr.stable;

/**
 * A named parameter with a value.
 */
public interface ParameterProvider extends FCloneable {

    public String getName();

    public void setName(String name);

    public Object getValue();

    public void setValue(Object value);
}
