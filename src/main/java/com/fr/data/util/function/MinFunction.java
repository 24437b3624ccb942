/*
 * Tracks the smallest value added, ordered by a comparator that defaults to DefaultComparator.
 * cal_when_traverse_result separately keeps a running numeric minimum in the first Group of a
 * GroupList.
 */
package com.fr.data.util.function;

import com.fr.base.FComparator;
import com.fr.data.impl.Group;
import com.fr.data.impl.GroupList;
import com.fr.data.util.DefaultComparator;
import com.fr.general.ComparatorUtils;
import com.fr.stable.Primitive;

import java.util.ArrayList;

/**
 * 求最小值函数
 */
public class MinFunction extends AbstractDataFunction {

    /** 比较器 默认使用DefaultComparator*/
    private FComparator comparator = null;
    /** 最小值*/
    private Object minResult = new Double(Double.MAX_VALUE);

    /** 
     * 调用MinFunction(FComparator)创造对象
     */
    public MinFunction() {
        this(null);
    }

    /**
     * 构造MinFunction  设置comparator 并重置minResult
     * 
     * @param comparator FComparator对象 
     * 
     */
    public MinFunction(FComparator comparator) {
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
     * 重置最小值为null
     */
    public void reset() {
        minResult = null;
    }

    /**
     * 添加数据  与当前的最小值作比较 若比最小值小则修改minResult的值
     * @param data 添加的数据
     */
    public void addData(Object data) {
        // Both Java null and Primitive.NULL are skipped, so neither ever becomes the minimum.
        if (data == null || ComparatorUtils.equals(Primitive.NULL, data)) {
            return;
        }
    	// 结果为空，直接赋值
        if (minResult == null) {
            minResult = data;
            
            return;
        }

        // A positive result means data ranks below the current minimum; ties keep the earlier
        // value.
        int result = comparator.compare(minResult, data);
        if (result > 0) {
            minResult = data;
        }
    }

    /**
     * 获得最小值
     * @return 返回最小值
     */
    public Object getResult() {
        return minResult;
    }

    /**
     * 获得函数名称
     * @return 函数名称 "min"
     */
    public String getFormula() {
        return "min";
    }
    
    /** 把value加入到GroupList中 如果GroupList中没有Group 那么会添加一个Group
     * 对应的数值设置成value 如果有 那么就和Group的值比较看是否是最小的 
     * 
     * @param gl 保存计算结果的对象
     * @param value 结果对象
     */
    public void cal_when_traverse_result(GroupList gl, Object value){
        gl.getV_list();
        ArrayList res_array = gl.getG();
        if (res_array.size() >0) {
            Group group = (Group)res_array.get(0);
            
            // Both values must be Numbers or the cast throws ClassCastException. The smaller is
            // stored as a Double, so a group holding 4 and a value 2 end with 2.0.
            double old_value = ((Number) group.getValue()).doubleValue();
            double new_value = ((Number)value).doubleValue();

            Double maxVal = new Double(Math.min(old_value, new_value));
            
            group.setValue(maxVal);
        } else {
            // The first value goes into a new Group as it is, without conversion to Double.
            Object new_group = new Group(value);
            res_array.add(new_group);
        }
        
    }
}
