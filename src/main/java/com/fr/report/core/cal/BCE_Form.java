package com.fr.report.core.cal;

/**
 * 表单(合并计算)用的结果格.
 */
public class BCE_Form extends BCE {

    public BCE_Form(Object value, BE be) {
        super(value, be);
    }
}
