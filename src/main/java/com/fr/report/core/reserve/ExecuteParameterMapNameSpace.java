/*
 * Wraps a ParameterMapNameSpace built from the parameter map given at execution, and forwards both
 * the map getter and variable resolution to it.
 */
package com.fr.report.core.reserve;

import com.fr.base.ParameterMapNameSpace;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;

import java.util.Map;

/**
 * 执行报表时直接传入的参数Map的名字空间, 优先级最低.
 * 按参数名(可以带开头的"$")取值.
 */
public class ExecuteParameterMapNameSpace extends AbstractNameSpace {

    private ParameterMapNameSpace delegate;

    /**
     * The delegate is built once here, and instances come only from create.
     */
    private ExecuteParameterMapNameSpace(Map parameterMap) {
        this.delegate = ParameterMapNameSpace.create(parameterMap);
    }

    /**
     * @param parameterMap 执行参数, 可以为null
     * @return 名字空间
     */
    public static ExecuteParameterMapNameSpace create(Map parameterMap) {
        return new ExecuteParameterMapNameSpace(parameterMap);
    }

    public Map getParameterMap() {
        return this.delegate.getParameterMap();
    }

    /**
     * Resolution, including any "$" prefix handling, belongs entirely to the delegate.
     */
    public Object getVariable(Object var, CalculatorProvider calculator) {
        return this.delegate.getVariable(var, calculator);
    }
}
