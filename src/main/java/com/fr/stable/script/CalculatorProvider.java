/*
 * Calculation environment: statement text is parsed into Expression trees, and nodes resolve cell
 * ranges and names through resolveVariable and resolveMethod, which search the pushed name spaces.
 * Attributes keyed by object carry per-calculation helpers, such as the ExTool that
 * ColumnRowRange.exString looks up by its class.
 */
package com.fr.stable.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;
import antlr.ANTLRException;

/**
 * 公式计算环境
 */
public interface CalculatorProvider {

    /**
     * 计算公式, 可以带开头的"="
     */
    Object eval(String statement) throws UtilEvalError;

    /**
     * 计算公式, 可以带开头的"="
     */
    Object evalValue(String statement) throws UtilEvalError;

    /**
     * 计算已解析的表达式
     */
    Object evalValue(Node node) throws UtilEvalError;

    /**
     * 解析公式
     * @throws ANTLRException 语法错误
     */
    Expression parse(String statement) throws ANTLRException;

    /**
     * 以cr为当前格展开公式中的单元格引用
     * @return 展开后的公式, 原文带"="时结果也带
     */
    String exStatement(ColumnRow cr, String statement);

    Object resolveVariable(Object var);

    Function resolveMethod(Object var);

    Object getAttribute(Object key);

    void setAttribute(Object key, Object value);

    void removeAttribute(Object key);

    void pushNameSpace(NameSpace ns);

    void removeNameSpace(NameSpace ns);
}
