/*
 * Formula node for a binary operator. eval always evaluates the left side first and short-circuits
 * && and ||. It sends single-character arithmetic operators to arithmetic and every other operator
 * to Operators.compare. Both sides pass through value first, so cells become their values.
 * arithmetic spreads over FArray operands element by element.
 */
package com.fr.parser;

import com.fr.general.FArray;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNode;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.Node;

/**
 * 二元运算: + - * / % ^, 比较, && ||
 */
public class BinaryExpression extends AbstractNode {

    private String operator;
    private Node left;
    private Node right;

    public BinaryExpression(String operator, Node left, Node right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public String getOperator() {
        return operator;
    }

    public Node getLeft() {
        return left;
    }

    public Node getRight() {
        return right;
    }

    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        Object a = value(left, calculator);
        if ("&&".equals(operator)) {
            // Java's && and || short-circuit, so for false && X or true || X the right side is
            // never evaluated.
            return Boolean.valueOf(Operators.toBoolean(a) && Operators.toBoolean(value(right, calculator)));
        }
        if ("||".equals(operator)) {
            return Boolean.valueOf(Operators.toBoolean(a) || Operators.toBoolean(value(right, calculator)));
        }
        Object b = value(right, calculator);
        if (operator.length() == 1 && "+-*/%^".indexOf(operator.charAt(0)) >= 0) {
            return arithmetic(a, b);
        }
        return Operators.compare(operator, a, b);
    }

    /**
     * 有一方是数组(如扩展后的格子)时逐个元素计算, 结果也是数组; 两个数组按较短的长度
     */
    private Object arithmetic(Object a, Object b) {
        if (a instanceof FArray || b instanceof FArray) {
            // [1,2,3] + 10 gives [11,12,13]; [1,2,3] + [10,20] gives [11,22], and the third
            // element is dropped.
            int len = a instanceof FArray && b instanceof FArray ? Math.min(((FArray) a).length(), ((FArray) b).length())
                    : (a instanceof FArray ? ((FArray) a).length() : ((FArray) b).length());
            Object[] res = new Object[len];
            for (int i = 0; i < len; i++) {
                // The recursive call also spreads over arrays nested inside elements.
                res[i] = arithmetic(a instanceof FArray ? ((FArray) a).elementAt(i) : a,
                        b instanceof FArray ? ((FArray) b).elementAt(i) : b);
            }
            return new FArray(res);
        }
        if ("+".equals(operator)) {
            return Operators.plus(a, b);
        }
        if ("-".equals(operator)) {
            return Operators.minus(a, b);
        }
        // *, /, % and ^ share one Operators.arithmetic call keyed by the operator character; + and
        // - have their own calls above.
        return Operators.arithmetic(operator.charAt(0), a, b);
    }

    /**
     * 计算子节点并转为值(如单元格转为单元格的值)
     */
    static Object value(Node node, CalculatorProvider calculator) throws UtilEvalError {
        // The value converter from CalculatorProviderContext turns a raw evaluation result into a
        // plain value before the operator uses it.
        return CalculatorProviderContext.getValueConverter().result2Value(node.eval(calculator));
    }

    public String exString(CalculatorProvider calculator) {
        // exString joins the two sides directly with the operator, while toString puts spaces
        // around it.
        return left.exString(calculator) + operator + right.exString(calculator);
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
        left.traversal(visitor);
        right.traversal(visitor);
    }

    public String toString() {
        return left + " " + operator + " " + right;
    }
}
