/*
 * Formula syntax tree node: it evaluates against a calculator, renders expanded text, and accepts
 * a visitor. In the shown implementations the visitor sees each node before its children.
 */
package com.fr.stable.script;

import com.fr.stable.UtilEvalError;

/**
 * 公式语法树的节点
 */
public interface Node {

    /**
     * 计算节点的值
     * @param calculator 计算环境
     * @return 计算结果
     * @throws UtilEvalError 计算出错
     */
    Object eval(CalculatorProvider calculator) throws UtilEvalError;

    /**
     * 返回展开后的表达式字符串, 单元格引用由计算环境里的ExTool展开
     * @param calculator 计算环境
     * @return 表达式字符串
     */
    String exString(CalculatorProvider calculator);

    /**
     * 依次访问本节点及其所有子节点
     * @param visitor 访问者
     */
    void traversal(NodeVisitor visitor);

    /**
     * 节点访问者
     */
    interface NodeVisitor {
        void visit(Node node);
    }
}
