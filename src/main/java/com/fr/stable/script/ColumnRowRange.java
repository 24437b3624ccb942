/*
 * Cell reference node for one cell or a rectangle. Evaluation goes to the calculator's variable
 * resolution. exString first tries the ExTool stored as a calculator attribute and falls back to
 * the reference's own text.
 */
package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * 单元格引用: A1 (to为null) 或区域 A1:B5
 */
public class ColumnRowRange extends Atom {

    private ColumnRowLiteral from;
    private ColumnRowLiteral to;

    public ColumnRowRange(ColumnRowLiteral from, ColumnRowLiteral to) {
        this.from = from;
        this.to = to;
    }

    public ColumnRowLiteral getFrom() {
        return from;
    }

    public ColumnRowLiteral getTo() {
        return to;
    }

    /**
     * 由压入计算环境的名字空间解析
     */
    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        return calculator.resolveVariable(this);
    }

    /**
     * 有ExTool(计算环境的属性ExTool.class)时展开为扩展后的单元格
     */
    public String exString(CalculatorProvider calculator) {
        // A null calculator, a missing attribute or a null result from the ExTool all end in the
        // toString fallback below.
        Object tool = calculator == null ? null : calculator.getAttribute(ExTool.class);
        if (tool instanceof ExTool) {
            String res = ((ExTool) tool).ex(calculator, this);
            if (res != null) {
                return res;
            }
        }
        return this.toString();
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
        if (from != null) {
            from.traversal(visitor);
        }
        if (to != null) {
            to.traversal(visitor);
        }
    }

    public String toString() {
        // String.valueOf prints "null" for a missing from instead of throwing, and a single cell
        // prints with no colon.
        return String.valueOf(from) + (to == null ? "" : ":" + to);
    }
}
