/*
 * Tracks the largest non-null value added, ordered by a comparator that defaults to
 * DefaultComparator. cal_when_traverse_result separately keeps a running numeric maximum in the
 * first Group of a GroupList.
 */
package com.fr.data.util.function;

import com.fr.base.FComparator;
import com.fr.data.impl.Group;
import com.fr.data.impl.GroupList;
import com.fr.data.util.DefaultComparator;

import java.util.ArrayList;

/**
 * 求最大值函数
 */
public class MaxFunction extends AbstractDataFunction {

    /** 比较器 默认使用DefaultComparator*/
    private FComparator comparator = null;
    /** 最大值*/
    private Object maxResult = new Double(Double.MIN_VALUE);

    /**
     * 调用MaxFunction(FComparator)创造对象
     *
     */
    public MaxFunction() {
        this(null);
    }

    /**
     * 构造MaxFunction  设置comparator 并重置maxResult
     */
    public MaxFunction(FComparator comparator) {
        if (comparator == null) {
            comparator = new DefaultComparator();
        }
        setComparator(comparator);

        // reset runs after the field initializer, so a new instance reports null until a value is
        // added.
        reset();
    }

    /**
     * 获得比较器
     * 
     * @return comparator 对象 
     * 
     */
    public FComparator getComparator() {
        return comparator;
    }

    /**
     * 设置比较器
     * 
     * @param comparator 待设置的比较器 
     * 
     */
    public void setComparator(FComparator comparator) {
        this.comparator = comparator;
    }

    /**
     * 重置最大值为null
     */
    public void reset() {
        maxResult =  null;
    }

    /**
     * 添加数据  与当前的最大值作比较 若比最大值大则修改maxResult的值
     * @param data 添加的数据
     */
    public void addData(Object data) {
    	// Java null is skipped; any other value goes to the comparator.
    	if (data == null) {
    		return;
    	}
    	
    	// 结果为空，直接赋值
        if (maxResult == null) {
            maxResult = data;
            
            return;
        }

        // A negative result means data ranks above the current maximum, and ties keep the earlier
        // value. A comparator with negate set makes this track the smallest value instead.
        int result = comparator.compare(maxResult, data);
        if (result < 0) {
            maxResult = data;
        }
    }

    /**
     * 获得最大值
     * @return maxResult
     */
    public Object getResult() {
        return maxResult;
    }

    /**
     * 获得函数公式
     * @return 函数名 "max"
     */
    public String getFormula() {
        return "max";
    }
    
    /** 把value加入到GroupList中 如果GroupList中没有Group 那么会添加一个Group
     * 对应的数值设置成value 如果有 那么就和Group的值比较看是否是最大的 
     * 
     * @param gl 保存计算结果的对象
     * @param value 结果对象
     */
    public void cal_when_traverse_result(GroupList gl, Object value){
        gl.getV_list();
        ArrayList res_array = gl.getG();
        if (res_array.size()> 0) {
            Group group = (Group)res_array.get(0);
            
            // Both the stored and the new value must be Numbers. The maximum is stored as a
            // Double, so a group holding Integer 3 and a value 5 end with 5.0, while the first
            // value is stored unconverted.
            double old_value = ((Number) group.getValue()).doubleValue();
            double new_value = ((Number)value).doubleValue();

            Double maxVal = new Double(Math.max(old_value, new_value));
            
            group.setValue(maxVal);
        } else {
            Object new_group = new Group(value);
            res_array.add(new_group);
        }
        
    }
}
