/*
 * Resolves the variable name "$$$" to the value passed at construction, and every other variable
 * name to null.
 */
package com.fr.script;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

/**
 * 当前值: 公式中的$$$为构造时给的值(如格子本身的值)
 */
public class CurrentValueNameSpace extends AbstractNameSpace {

    public static final String CURRENT_VALUE = "$$$";

    private Object value;

    public CurrentValueNameSpace(Object value) {
        this.value = value;
    }

    public Object getVariable(Object var, CalculatorProvider calculator) {
        // The match is exact and case-sensitive, so a name such as "$$" or " $$$" gives null.
        return CURRENT_VALUE.equals(var) ? value : null;
    }
}
