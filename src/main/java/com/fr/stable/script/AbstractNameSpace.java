/*
 * Implements NameSpace with every lookup returning null, meaning nothing is resolved, so a
 * subclass overrides only the lookups it supports.
 */
package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * 什么都不解析的名字空间, 子类覆盖需要的方法
 */
public abstract class AbstractNameSpace implements NameSpace {

    public Object getVariable(Object var, CalculatorProvider calculator) {
        return null;
    }

    public Function getMethod(Object var, CalculatorProvider calculator) {
        return null;
    }

    public Object getRelateCellElements(ColumnRow columnrow, CalculatorProvider calculator) {
        return null;
    }
}
