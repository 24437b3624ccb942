/*
 * Formula function as handed out by the calculator's resolveMethod; the calculator is set through
 * setCalculator before run is called. Categories are shared Type instances declared here.
 */
package com.fr.stable.script;

/**
 * 公式函数
 */
public interface Function {

    /**
     * Type does not override equals, so categories compare by identity; use these constants rather
     * than new Type objects with the same name.
     */
    Type TEXT = new Type("TEXT");
    Type MATH = new Type("MATH");
    Type DATETIME = new Type("DATETIME");
    /**
     * 层次坐标类函数: 参数不计算, 以语法节点(toString为公式文本)传入
     */
    Type HA = new Type("HA");
    Type OTHER = new Type("OTHER");

    /**
     * 执行函数
     * @param args 参数
     * @return 结果
     */
    Object run(Object[] args);

    /**
     * @return 函数类别
     */
    Type getType();

    /**
     * @return 中文说明
     */
    String getCN();

    /**
     * @return 英文说明
     */
    String getEN();

    /**
     * 执行前由计算环境设置
     * @param calculator 计算环境
     */
    void setCalculator(CalculatorProvider calculator);

    /**
     * 函数类别
     */
    final class Type {
        private String name;

        public Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String toString() {
            return name;
        }
    }
}
