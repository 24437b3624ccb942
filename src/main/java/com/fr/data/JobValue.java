package com.fr.data;

/**
 * A submitted value together with the state of the cell it came from.
 */
public interface JobValue {

    /**
     * The value.
     */
    public Object getValue();

    /**
     * The state of the cell the value came from; -1 when there is none.
     */
    public int getValueState();
}
