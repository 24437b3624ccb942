/*
 * Evaluates a unary operator node of a formula tree. eval first gets the operand's value through
 * BinaryExpression.value. Then "!" negates what Operators.toBoolean reads from that value, and the
 * other operators are computed by Operators.arithmetic as 0 minus or 0 plus the value, so -x is
 * evaluated as 0 - x. exString and toString put the operator text directly before the operand's
 * text, and traversal visits this node before its operand.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNode;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Node;

/**
 * 一元运算: - + !
 */
public class UnaryExpression extends AbstractNode {

    private String operator;
    private Node operand;

    public UnaryExpression(String operator, Node operand) {
        this.operator = operator;
        this.operand = operand;
    }

    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        Object v = BinaryExpression.value(operand, calculator);
        if ("!".equals(operator)) {
            return Boolean.valueOf(!Operators.toBoolean(v));
        }
        if ("-".equals(operator)) {
            return Operators.arithmetic('-', new Integer(0), v);
        }
        // Every operator other than "!" and "-" ends up here, so "+" gives 0 + v.
        return Operators.arithmetic('+', new Integer(0), v);
    }

    public String exString(CalculatorProvider calculator) {
        return operator + operand.exString(calculator);
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
        operand.traversal(visitor);
    }

    public String toString() {
        return operator + operand;
    }
}
