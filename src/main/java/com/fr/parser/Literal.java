/*
 * Leaf node for a constant: eval ignores the calculator and returns the stored value, while
 * toString returns the source text, so 1.50 evaluates to the Double 1.5 but prints as "1.50".
 */
package com.fr.parser;

import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;

/**
 * 数字, 字符串, true/false. toString为公式中的原文.
 */
public class Literal extends Atom {

    private Object value;
    private String text;

    public Literal(Object value, String text) {
        this.value = value;
        this.text = text;
    }

    public Object getValue() {
        return value;
    }

    public Object eval(CalculatorProvider calculator) {
        return value;
    }

    public String toString() {
        return text;
    }
}
