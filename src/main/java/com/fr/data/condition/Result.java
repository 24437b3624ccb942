package com.fr.data.condition;

import com.fr.general.data.Condition;
import com.fr.script.Calculator;

/**
 * Something a condition can be checked on that is no plain value (a chart series...): it gives
 * the value of the column a CommonCondition names.
 */
public interface Result {

    /**
     * Whether condition holds for this.
     */
    public boolean evalWithCondition(Condition condition, Calculator calculator);

    /**
     * The value of the column cc compares.
     */
    public Object toResult(CommonCondition cc);
}
