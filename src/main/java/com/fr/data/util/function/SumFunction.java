package com.fr.data.util.function;

import com.fr.data.impl.Group;
import com.fr.data.impl.GroupList;
import com.fr.general.script.FunctionHelper;

import java.util.ArrayList;

/**
 * 求和函数
 */
public class SumFunction extends AbstractDataFunction {

	/** 累加结果 */
	private double sumResult = 0.0;
    
	/**
	 * 构造函数 将sumResult置为0
	 */
	public SumFunction() {
		reset();
	}

	/**
	 * 重置函数，将sumResult置为0
	 */
	public void reset() {
        sumResult = 0.0;
	}

	/**
	 * 添加数据 同时改变sumResult的值
	 * @param data 待添加的数据
	 */
	public void addData(Object data) {
		// Null, Primitive.NULL and unparsable text leave the sum unchanged, and booleans add 1 or
		// 0.
		sumResult = addData(data, sumResult);
    }		

	/**
	 * 获得sumResult
	 * @return 返回sumResult
	 */
	public Object getResult() {
        // With no data added, this returns asNumber(0.0).
        return FunctionHelper.asNumber(sumResult); 
	}

	/**
	 * 获得求和函数的名称
	 * @return "sum"
	 */
	public String getFormula() {
		return "sum";
	}
	
    /**
     * 遍历结果集完毕后进行计算时每一步计算所做的处理
     * 
     * @param gl 保存计算结果的对象
     */
    public void cal_after_traverse_result(GroupList gl) {
        //对final_resault 的 series 进行求和的运算
        
        ArrayList res_array = gl.getG();
        
        // The appended group holds the GroupList's own sum, not this function's sumResult.
        Object new_group = new Group(new Double(gl.getSum()));
        res_array.add(new_group); 
    }
}
