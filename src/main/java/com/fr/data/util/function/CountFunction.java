package com.fr.data.util.function;

import com.fr.data.impl.Group;
import com.fr.data.impl.GroupList;

import java.util.ArrayList;

/**
 * 计数函数
 */
public class CountFunction extends AbstractDataFunction {

	private int countResult = 0;

	/**
	 * 构造函数 countResult为0
	 */
	public CountFunction() {
		reset();
	}

	/**
	 * 清空函数 将countResult置0
	 */
	public void reset() {
		countResult = 0;
	}

	/**
	 * 添加数据
	 * @param data 添加的数据
	 */
	public void addData(Object data) {
		// Every call is counted, including null data, whereas MaxFunction and MinFunction skip
		// nulls.
		countResult++;
	}

	/**
	 * 获得函数值
	 * @return 获得的函数值
	 */
	public Object getResult() {
		return new Integer(countResult);
	}

	/**
	 * 获得函数名
	 * @return "count"
	 */
	public String getFormula() {
		return "count";
	}
	
    /**
     * 遍历结果集完毕后进行计算时每一步计算所做的处理
     * 
     * @param gl 保存计算结果的对象
     */
    public void cal_after_traverse_result(GroupList gl) {
        //对final_resault 的 series 进行计数
        ArrayList res_array = gl.getG();
        // The appended group holds the GroupList's counter, not this function's countResult.
        Object new_group = new Group(new Integer(gl.getCounter()));
        res_array.add(new_group); 
    }
}
