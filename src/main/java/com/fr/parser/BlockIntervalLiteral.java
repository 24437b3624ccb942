/*
 * Reference into another block, written as Block1!A1. The node keeps the block name and the inner
 * atom, leaves evaluation to the calculator's resolveVariable, and prints back as the name, "!",
 * then the atom.
 */
package com.fr.parser;

import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;

/**
 * 其它块里的引用 Block1!A1
 */
public class BlockIntervalLiteral extends Atom {

    private String blockName;
    private Atom blockAtom;

    public BlockIntervalLiteral(String blockName, Atom blockAtom) {
        this.blockName = blockName;
        this.blockAtom = blockAtom;
    }

    public String getBlockName() {
        return blockName;
    }

    public Atom getBlockAtom() {
        return blockAtom;
    }

    public Object eval(CalculatorProvider calculator) {
        return calculator.resolveVariable(this);
    }

    public String toString() {
        return blockName + "!" + blockAtom;
    }
}
