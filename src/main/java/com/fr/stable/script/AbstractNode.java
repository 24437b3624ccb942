/*
 * Base for leaf nodes: exString returns toString, and traversal visits this node alone.
 */
package com.fr.stable.script;

/**
 * 节点的默认实现: 没有子节点, 展开字符串即为toString
 */
public abstract class AbstractNode implements Node {

    public String exString(CalculatorProvider calculator) {
        return this.toString();
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
    }
}
