/*
 * Static, process-wide registry that holds one CalculatorProvider and one ValueConverter; each
 * setter simply replaces the previous value, with no synchronization.
 */
package com.fr.stable.script;

/**
 * 程序中公式计算环境和值转换器的注册处
 */
public class CalculatorProviderContext {

    /**
     * Stays null until registerCalculatorProvider is called, so getCalculatorProvider returns null
     * before registration.
     */
    private static CalculatorProvider calculatorProvider;
    /**
     * Starts as the pass-through converter, and setValueConverter keeps it from ever becoming
     * null.
     */
    private static ValueConverter valueConverter = ValueConverter.DEFAULT;

    private CalculatorProviderContext() {
    }

    public static void registerCalculatorProvider(CalculatorProvider provider) {
        calculatorProvider = provider;
    }

    public static CalculatorProvider getCalculatorProvider() {
        return calculatorProvider;
    }

    /**
     * @param converter 为null时恢复为原样返回
     */
    public static void setValueConverter(ValueConverter converter) {
        valueConverter = converter == null ? ValueConverter.DEFAULT : converter;
    }

    public static ValueConverter getValueConverter() {
        return valueConverter;
    }
}
