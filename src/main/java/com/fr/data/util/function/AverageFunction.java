package com.fr.data.util.function;

import com.fr.data.impl.Group;
import com.fr.data.impl.GroupList;
import com.fr.general.script.FunctionHelper;

import java.util.ArrayList;

/**
 * 求平均值函数
 */
public class AverageFunction extends AbstractDataFunction {

	/** 累加结果 */
	private double sumResult = 0.0;
	private double countResult = 0.0;
    
	/**
	 * 构造函数 将sumResult countResult置为0
	 */
	public AverageFunction() {
		reset();
	}

	/**
	 * 重置函数，将sumResult countResult 置为0
	 */
	public void reset() {
        sumResult = 0.0;
        countResult = 0.0;
	}

	/**
	 * 添加数据 同时改变sumResult countResult的值
	 * @param data 待添加的数据
	 */
	public void addData(Object data) {
		sumResult = addData(data, sumResult);
        // Every call is counted, even null or unparsable data that adds nothing to the sum, so
        // values 4 and null average to 2.
        countResult++;     
    }		

	/**
	 * 获得平均值
	 * @return 平均值，没有数据时为0
	 */
	public Object getResult() {
		// The count is checked first so that an empty function returns 0 instead of NaN.
		return FunctionHelper.asNumber(countResult == 0 ? 0 : (sumResult / countResult)); 
	}

	/**
	 * 获得求平均值函数的名称
	 * @return "average"
	 */
	public String getFormula() {
		return "average";
	}
	
    /**
     * 遍历结果集完毕后进行计算时每一步计算所做的处理
     * 
     * @param gl 保存计算结果的对象
     */
    public void cal_after_traverse_result(GroupList gl) {
        //对final_resault 的 series 进行平均值的运算
        
        ArrayList res_array = gl.getG();
        
        // This appends a new group holding the GroupList's own sum divided by its counter; it does
        // not use this function's fields.
        Object new_group = new Group(new Double(gl.getSum() / gl.getCounter()));
        res_array.add(new_group); 
    }
}
