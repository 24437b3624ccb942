/*
 * Base class for formula functions. The provider stored by setCalculator is what getCalculator
 * returns, cast to Calculator, so a provider of another class throws ClassCastException there. By
 * default a function reports type OTHER and empty names.
 */
package com.fr.script;

import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.Function;

/**
 * 公式函数的基类. 计算环境在调用run之前通过setCalculator设置.
 */
public abstract class AbstractFunction implements Function {

    private CalculatorProvider calculator;

    public abstract Object run(Object[] args);

    public Type getType() {
        return OTHER;
    }

    public String getCN() {
        return "";
    }

    public String getEN() {
        return "";
    }

    public void setCalculator(CalculatorProvider calculator) {
        this.calculator = calculator;
    }

    /**
     * @return 调用本函数的计算环境, 没有时为null
     */
    public Calculator getCalculator() {
        return (Calculator) calculator;
    }
}
