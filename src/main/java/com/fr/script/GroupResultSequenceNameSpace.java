/*
 * Supplies a function SEQ, matched by name ignoring case, whose calls return the next value of a
 * counter held in this name space object.
 */
package com.fr.script;

import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;

/**
 * 逐行计算一组结果时压入: 公式中的SEQ()依次得到1, 2, 3...,
 * 每个名字空间对象单独计数, 所以每组结果都从1开始.
 */
public class GroupResultSequenceNameSpace extends AbstractNameSpace {

    private int sequence = 0;

    public Function getMethod(Object var, CalculatorProvider calculator) {
        if (var instanceof String && "SEQ".equalsIgnoreCase((String) var)) {
            return new AbstractFunction() {
                public Object run(Object[] args) {
                    // Pre-increment makes the first call return 1, the next 2. The counter is
                    // never reset.
                    return new Integer(++sequence);
                }
            };
        }
        return null;
    }
}
