package com.fr.stable.fun;

import com.fr.stable.script.CalculatorProvider;

/**
 * 打印时修改单元格显示值的扩展接口
 */
public interface PrintCellValueProvider {

    /**
     * 返回打印时使用的值
     * @param cell 正在打印的单元格
     * @param value 单元格原来要打印的值
     * @param calculator 算子
     * @return 打印的值
     */
    Object getCellValue(Object cell, Object value, CalculatorProvider calculator);
}
