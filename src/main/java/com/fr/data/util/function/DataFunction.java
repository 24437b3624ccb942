/*
 * Contract for an aggregation that is cleared with reset, fed value by value through addData and
 * read through getResult. The two cal_ hooks let it work on a group's GroupList during a traversal
 * and after it. A public clone lets a configured function be copied.
 */
package com.fr.data.util.function;

import com.fr.data.impl.GroupList;

/**
 * An aggregation (sum, count, average...): values are added one by one, then getResult gives the
 * aggregate; reset starts over.
 */
public interface DataFunction extends Cloneable {

    public void reset();

    public void addData(Object data);

    public Object getResult();

    /**
     * The formula function name of the aggregation (SUM, COUNT...).
     */
    public String getFormula();

    /**
     * Called for each value while the rows of a group are read.
     */
    public void cal_when_traverse_result(GroupList gl, Object value);

    /**
     * Called once after all rows of the group are read.
     */
    public void cal_after_traverse_result(GroupList gl);

    public Object clone() throws CloneNotSupportedException;
}
