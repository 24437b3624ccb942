/*
 * Hook applied to name-space results; DEFAULT returns its input unchanged and is what
 * CalculatorProviderContext falls back to.
 */
package com.fr.stable.script;

/**
 * 把名字空间解析出的结果(如单元格)转成参与计算的值
 */
public interface ValueConverter {

    /**
     * 原样返回
     */
    ValueConverter DEFAULT = new ValueConverter() {
        public Object result2Value(Object res) {
            return res;
        }
    };

    /**
     * 结果转值
     * @param res 结果
     * @return 值
     */
    Object result2Value(Object res);
}
