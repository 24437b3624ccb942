/*
 * Base for the aggregate functions. Two instances are equal when they share a concrete class, a
 * clone starts from reset state, and the group-list hooks by default store each value and then do
 * nothing. addData(Object, double) is the shared numeric accumulator that SumFunction and
 * AverageFunction fold each value into.
 */
package com.fr.data.util.function;

import com.fr.data.impl.GroupList;
import com.fr.stable.Primitive;

import java.math.BigDecimal;

/**
 * 数据函数抽象基类
 */
public abstract class AbstractDataFunction implements DataFunction {

    /**
     * 是否与对象相同
     * 
     * @param obj 对象
     * 
     * @return 比较结果
     * 
     */
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof AbstractDataFunction)) {
            return false;
        }
        // Accumulated state is not compared, so two SumFunction objects holding different sums are
        // equal.
        return this.getClass().equals(obj.getClass());
    }

    /** 
     * clone
     * 
     * @return 复制出的数据函数
     * 
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractDataFunction newAbstractFunction = (AbstractDataFunction) super.clone();
        // super.clone copies fields shallowly, so reset gives the copy its own empty running state
        // while the original keeps its values.
        newAbstractFunction.reset();

        return newAbstractFunction;
    }

    /**
     * 遍历结果集进行计算时每一步计算所做的处理
     * 
     * @param gl 保存计算结果的对象
     * @param value 结果对象
     */
    public void cal_when_traverse_result(GroupList gl, Object value) {
        /**
         * 无特殊的处理 只是把值加入gl中保存
         */
        gl.addData(value);
    }

    /**
     * 遍历结果集完毕后进行计算时每一步计算所做的处理
     * 
     * @param gl 保存计算结果的对象
     */
    public void cal_after_traverse_result(com.fr.data.impl.GroupList gl) {
        /**
         * 默认不做处理
         */
    }

	/**
	 * 
	 * @param data 加到总和的数据
	 * @param sumResult 累加结果
	 * @return 累加数据后的总和
	 */
	public double addData(Object data, double sumResult)
	{
	    if (data == null || data ==Primitive.NULL) {
	        return sumResult;
	    } else if (data instanceof Number) {
	        double temp = sumResult + ((Number) data).doubleValue();
	        // If the text of the double sum holds four characters in a row from '0', ',' or '9',
	        // the sum is redone in BigDecimal from the decimal text of both operands. For example,
	        // 0.1 plus 0.2 is 0.30000000000000004 as a double, which matches, and BigDecimal gives
	        // 0.3.
	        if (String.valueOf(temp).split("[0,9]{4}").length >  1 ) {
	            BigDecimal currentSum = new BigDecimal(sumResult + "");
	            temp = currentSum.add(new BigDecimal(data + "")).doubleValue();
	        }
	        sumResult = temp;
        } else if (data instanceof Boolean){
            // true adds 1 and false adds 0; other values are parsed from their text, and text such
            // as "abc" leaves the sum unchanged.
            sumResult = sumResult + (((Boolean) data).booleanValue() ? 1.0 : 0.0);
        } else {
            try {
                sumResult += Double.parseDouble(data.toString());
            } catch (NumberFormatException exp) {

            }
		}
	    return sumResult;
	}
}
