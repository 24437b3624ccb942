/*
 * A leaf of the formula tree holding one name. eval asks the calculator's resolveVariable on every
 * call, so the result follows whatever namespace the calculator has at that moment, and toString
 * gives back the bare name.
 */
package com.fr.parser;

import com.fr.stable.InterpreterError;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;

/**
 * 名字或参数($name), 由计算环境的名字空间解析
 */
public class Variable extends Atom {

    private String name;

    public Variable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 解析不到的参数($开头)为null; 解析不到的其它名字抛出InterpreterError
     */
    public Object eval(CalculatorProvider calculator) {
        Object value = calculator.resolveVariable(name);
        // For example, an unresolved "$a" yields null, while an unresolved "a" fails.
        if (value == null && !name.startsWith("$")) {
            throw new InterpreterError(name + " can not be resolved");
        }
        return value;
    }

    public String toString() {
        return name;
    }
}
