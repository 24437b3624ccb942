/*
 * Formula node for an array literal. eval evaluates each item in order through
 * BinaryExpression.value, so cell references become their values, and wraps the results in an
 * FArray. exString and toString both print the items in square brackets, whichever brackets the
 * source used. traversal visits this node before its items.
 */
package com.fr.parser;

import com.fr.general.FArray;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNode;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Node;

/**
 * 数组 [1, 2, 3] 或 {1, 2, 3}, 值为FArray
 */
public class ArrayExpression extends AbstractNode {

    private Node[] items;

    public ArrayExpression(Node[] items) {
        this.items = items;
    }

    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        Object[] values = new Object[items.length];
        for (int i = 0; i < items.length; i++) {
            // Items are evaluated left to right, and an error in any item stops the whole array.
            values[i] = BinaryExpression.value(items[i], calculator);
        }
        return new FArray(values);
    }

    public String exString(CalculatorProvider calculator) {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // Each item gives its own exString with the same calculator, joined by comma and
            // space.
            sb.append(items[i].exString(calculator));
        }
        return sb.append(']').toString();
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
        for (int i = 0; i < items.length; i++) {
            items[i].traversal(visitor);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(items[i]);
        }
        return sb.append(']').toString();
    }
}
