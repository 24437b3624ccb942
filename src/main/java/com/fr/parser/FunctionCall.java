/*
 * Syntax-tree node for NAME(arg, ...). Each evaluation looks the function up by name in the
 * calculator, binds the calculator to it, builds an argument array and runs it. exString and
 * toString print the same NAME(a, b) shape, one through each argument's exString and the other
 * through toString, and traversal visits this node before its arguments. Unlike
 * DatasetFunctionCall, a null argument array is not replaced; the parser always passes an array,
 * possibly empty.
 */
package com.fr.parser;

import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNode;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;
import com.fr.stable.script.Node;

/**
 * 函数调用 NAME(arg, ...). 函数由计算环境的名字空间查找.
 */
public class FunctionCall extends AbstractNode {

    private String name;
    private Node[] arguments;

    public FunctionCall(String name, Node[] arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String getName() {
        return name;
    }

    public Node[] getArguments() {
        return arguments;
    }

    /**
     * 参数先计算并转为值再传给函数; 层次坐标类(Function.HA)函数得到参数的语法节点.
     * @throws UtilEvalError 找不到函数
     */
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        Function fn = calculator.resolveMethod(name);
        if (fn == null) {
            // The message includes the whole call as text, arguments included.
            throw new UtilEvalError("Function " + name + " not found: " + this);
        }
        // The calculator is set before run, and the lookup is repeated on every eval, so the
        // function always sees the current evaluation context.
        fn.setCalculator(calculator);
        Object[] args = new Object[arguments.length];
        if (fn.getType() == Function.HA) {
            // The Node objects themselves are passed, so the function decides whether and how to
            // evaluate each argument.
            System.arraycopy(arguments, 0, args, 0, arguments.length);
        } else {
            for (int i = 0; i < arguments.length; i++) {
                // Every other function gets its arguments evaluated eagerly, left to right; an
                // exception in one argument stops evaluation before the function runs.
                args[i] = BinaryExpression.value(arguments[i], calculator);
            }
        }
        return fn.run(args);
    }

    public String exString(CalculatorProvider calculator) {
        StringBuffer sb = new StringBuffer(name).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(arguments[i].exString(calculator));
        }
        return sb.append(')').toString();
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
        for (int i = 0; i < arguments.length; i++) {
            arguments[i].traversal(visitor);
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(name).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(arguments[i]);
        }
        return sb.append(')').toString();
    }
}
