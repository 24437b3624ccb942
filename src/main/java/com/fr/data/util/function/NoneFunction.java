package com.fr.data.util.function;

/**
 * 函数空类
 */

public class NoneFunction extends AbstractDataFunction {

    private Object result = "";

    /**
     *　构造函数，调用reset函数 将result设置为""
     */
    public NoneFunction() {
        reset();
    }

    /**
     * 将result设置为""
     */
    public void reset() {
        result = "";
    }

    /**
     *  添加数据 将添加的数据作为　result对象
     * @param data 添加的数据
     */
    public void addData(Object data) {
        // Only the last value added is kept, even if it is null; earlier values are discarded.
        result = data;
    }

    /**
     *  获得result对象
     * @return  result对象
     */
    public Object getResult() {
        return result;
    }

    /**
     *  返回函数名称  getFormula（）返回的是null
     * @return null值
     */
    public String getFormula() {
        return null;
    }

}
