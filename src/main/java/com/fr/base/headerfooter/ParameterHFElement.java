/*
 * A text element that also carries a Parameter; this class adds only getting and setting that
 * parameter to its superclass.
 */
package com.fr.base.headerfooter;

import com.fr.base.Parameter;

/**
 * 旧的参数元素: 显示参数的值. 读XML时换成等价的公式元素(=$参数名)
 */
public class ParameterHFElement extends TextHFElement {

    private static final long serialVersionUID = -8493016672843530981L;

    private Parameter parameter;

    public ParameterHFElement() {
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
