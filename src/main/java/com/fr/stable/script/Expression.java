/*
 * Root wrapper of a parsed formula that passes eval, exString, traversal and toString on to its
 * root node. A null root is allowed: it evaluates to null and prints as an empty string.
 */
package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * 一条完整的公式表达式, 是语法树的根
 */
public class Expression extends AbstractNode {

    private Node root;

    public Expression(Node root) {
        this.root = root;
    }

    public Node getRoot() {
        return root;
    }

    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        return root == null ? null : root.eval(calculator);
    }

    public String exString(CalculatorProvider calculator) {
        return root == null ? "" : root.exString(calculator);
    }

    public void traversal(NodeVisitor visitor) {
        // The wrapper is visited first, so a visitor sees the Expression before any of its nodes.
        visitor.visit(this);
        if (root != null) {
            root.traversal(visitor);
        }
    }

    public String toString() {
        return root == null ? "" : root.toString();
    }
}
