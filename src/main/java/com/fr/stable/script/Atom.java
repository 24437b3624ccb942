/*
 * Terminal script nodes use their toString text as their expression string by default.
 */
package com.fr.stable.script;

/**
 * 终端符
 */
public abstract class Atom extends AbstractNode {

    //返回表达式字符串
    public String exString(CalculatorProvider calculator) {
        return this.toString();
    }
}
