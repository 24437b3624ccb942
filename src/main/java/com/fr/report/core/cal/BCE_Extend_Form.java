/*
 * Form-run extended result cell that adds nothing beyond its parent's rows and value.
 */
package com.fr.report.core.cal;

/**
 * 表单(合并计算)用的带展开位置的结果格.
 */
public class BCE_Extend_Form extends BCE_Extend {

    public BCE_Extend_Form(int[] rows, Object value, BE be) {
        super(rows, value, be);
    }
}
