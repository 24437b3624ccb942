/*
 * Pairs a value with an integer state code; both can be set after construction, and the state is 0
 * unless given.
 */
package com.fr.data.impl;

import com.fr.data.JobValue;

/**
 * 操作值。
 */
public class SubmitJobValue implements JobValue {
    private int valueState = 0;
    private Object value;

    /**
     * 构造函数。
     */
    public SubmitJobValue() {
        super();
    }

    public SubmitJobValue(Object value) {
        super();
        this.value = value;
    }

    public SubmitJobValue(Object value, int valueState) {
        super();
        this.value = value;
        this.valueState = valueState;
    }

    /**
     * 设置值。
     *
     * @param value 操作的值。
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 设置值的类型。
     *
     * @param state 值的类型。
     */
    public void setValueState(int state) {
        valueState = state;
    }

    /**
     * 获取值。
     *
     * @return 操作的值。
     */
    public Object getValue() {
        return value;
    }

    /**
     * 返回操作值的类型。
     *
     * @return 操作值的类型。
     */
    public int getValueState() {
        return valueState;
    }

    /**
     * 转成字符串。
     *
     * @return 转成的字符串。
     */
    public String toString() {
        // Prints as value[state]; e.g. value 5 with state 2 gives "5[2]", and a value-less
        // instance from the no-argument constructor gives "null[0]".
        return value + "[" + valueState + "]";
    }
}
