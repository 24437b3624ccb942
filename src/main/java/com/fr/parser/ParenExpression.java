/*
 * Node for a parenthesised sub-expression: eval passes straight through to the inner node, since
 * grouping has already shaped the tree during parsing, while exString and toString wrap the inner
 * text in parentheses so printed formulas keep the grouping as written. traversal visits this node
 * before the inner one.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNode;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Node;

/**
 * 括号
 */
public class ParenExpression extends AbstractNode {

    private Node inner;

    public ParenExpression(Node inner) {
        this.inner = inner;
    }

    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        return inner.eval(calculator);
    }

    public String exString(CalculatorProvider calculator) {
        return "(" + inner.exString(calculator) + ")";
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
        inner.traversal(visitor);
    }

    public String toString() {
        return "(" + inner + ")";
    }
}
