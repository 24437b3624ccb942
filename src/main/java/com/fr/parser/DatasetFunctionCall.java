/*
 * Syntax-tree node for a call on a named data source, such as ds1.select(col, cond), built by the
 * parser from the source name, the function name and the argument nodes, which are left
 * unevaluated. Evaluation first offers the whole node to the calculator's variable resolution and
 * only on a null result hands it to the current-context data set function. exString and toString
 * print the same source.fn(a, b) shape, one through each argument's exString and the other through
 * its toString; traversal visits this node before its arguments.
 */
package com.fr.parser;

import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.stable.script.AbstractNode;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Node;

/**
 * 数据集函数 ds1.select(col, condition). 参数不预先计算, 由数据集函数逐行计算.
 */
public class DatasetFunctionCall extends AbstractNode {

    private String sourceName;
    private String fnName;
    private Node[] arguments;

    public DatasetFunctionCall(String sourceName, String fnName, Node[] arguments) {
        this.sourceName = sourceName;
        this.fnName = fnName;
        // A null argument array becomes an empty one, so exString, traversal and toString can loop
        // over it without a null check.
        this.arguments = arguments == null ? new Node[0] : arguments;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getFnName() {
        return fnName;
    }

    public Node[] getArguments() {
        return arguments;
    }

    /**
     * 先由名字空间解析(报表计算时), 解析不到则按当前上下文的数据集计算
     */
    public Object eval(CalculatorProvider calculator) {
        Object res = calculator.resolveVariable(this);
        // Null is the only signal to fall back, so the calculator must return null, not a
        // placeholder, for names it does not know.
        if (res == null) {
            res = CurrentContextDataSetFunction.getInstance().resolveDatasetFunction(this);
        }
        return res;
    }

    public String exString(CalculatorProvider calculator) {
        // Arguments are always joined with ", ", so "ds1.select(a,b)" prints as "ds1.select(a, b)"
        // whatever spacing the source had.
        StringBuffer sb = new StringBuffer(sourceName).append('.').append(fnName).append('(');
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
        StringBuffer sb = new StringBuffer(sourceName).append('.').append(fnName).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(arguments[i]);
        }
        return sb.append(')').toString();
    }
}
