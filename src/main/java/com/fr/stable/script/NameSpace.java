package com.fr.stable.script;

import com.fr.stable.ColumnRow;

/**
 * 名字空间: 公式中的变量和函数由计算环境依次向压入的名字空间查找
 */
public interface NameSpace {

    /**
     * 取变量的值, 找不到时返回null
     * @param var 变量, 可以是字符串, 也可以是ColumnRowRange等语法节点
     * @param calculator 计算环境
     * @return 变量值
     */
    Object getVariable(Object var, CalculatorProvider calculator);

    /**
     * 取函数, 找不到时返回null
     * @param var 函数名
     * @param calculator 计算环境
     * @return 函数
     */
    Function getMethod(Object var, CalculatorProvider calculator);

    /**
     * 取与某个单元格位置相关的单元格
     * @param columnrow 位置
     * @param calculator 计算环境
     * @return 单元格或单元格数组, 没有时为null
     */
    Object getRelateCellElements(ColumnRow columnrow, CalculatorProvider calculator);
}
