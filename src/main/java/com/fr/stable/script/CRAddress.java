/*
 * Wraps a cell reference written with a leading "&". Evaluation is handed entirely to the
 * calculator's variable resolution with this node as the key. Traversal visits this node before
 * the wrapped range and its corner cells.
 */
package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * 单元格的扩展位置 &A1: 当前格所对应的A1扩展出的格子的序号
 */
public class CRAddress extends Atom {

    private ColumnRowRange target;

    public CRAddress(ColumnRowRange target) {
        this.target = target;
    }

    public ColumnRowRange getTarget() {
        return target;
    }

    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        return calculator.resolveVariable(this);
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
        target.traversal(visitor);
    }

    public String toString() {
        return "&" + target;
    }
}
