/*
 * Column-number atom #n whose value the calculator resolves through resolveVariable; the node only
 * carries the number and prints it back as "#" followed by the number.
 */
package com.fr.parser;

import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;

/**
 * 数据集函数里的列序号 #1, 从1开始
 */
public class AtomColumnIndex extends Atom {

    private int index;

    public AtomColumnIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public Object eval(CalculatorProvider calculator) {
        return calculator.resolveVariable(this);
    }

    public String toString() {
        return "#" + index;
    }
}
