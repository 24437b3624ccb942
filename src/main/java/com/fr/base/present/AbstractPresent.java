package com.fr.base.present;

import com.fr.base.Formula;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;

/**
 * Base for presents: a Formula value is reduced to its result and anything else passes through
 * unchanged. Subclasses fall back to this when they have nothing to apply.
 */
public abstract class AbstractPresent implements Present {

	/**
	 * 这个类的Present是对Formula取其结果, 非Formula则返回原值
	 * 
	 * @param value
	 * @param calculator
	 *            当前环境
	 * @return 计算结果
	 */
	public Object present(Object value, Calculator calculator) {
		if (value instanceof Formula) {
			return ((Formula) value).getResult();
		}
		return value;
	}

	/**
	 * This is a shallow copy. Subclasses that hold mutable state must copy it themselves, as
	 * DictPresent does for its dictionary.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * <p>
	 * This method identifies whether the tools should add some loads for analyzing.
	 * Both the designer and the runner will do this method once before the initializing
	 * of the report. The designed sign is that the report designed in the designer
	 * will be same to that runs in the server.
	 * <p>
	 * Normally the tools will be an empty tool which is referenced by the
	 * CalculatorProvider here, but in special circumstances, like invoking a widget
	 * page, the tool is not an off-line tool.
	 * 
	 * @param calculator
	 *            there are CellElements and Variables in this Calculator.
	 * @param exTool
	 *            the loads of text formatting this tool includes are not only some
	 *            methods, but some memories which are used to save the variety of
	 *            relations.
	 * @param currentCr
	 *            The position information is here, too.
	 */
	public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool,
			ColumnRow currentCr) {
	}

	/**
	 * 得到Present公式中包含的变量依赖，主要是计算公式依赖
	 * 
	 * @return 返回依赖列表
	 */
	public String[] dependence(CalculatorProvider ca) {
		// By default there are no dependencies. The result is an empty array, never null, so
		// callers can iterate it directly.
		return new String[0];
	}

	/**
	 * 是否相同
	 * 
	 * @param obj
	 *            比较对象
	 * 
	 * @return 相同则返回true，否则返回false
	 */
	public boolean equals(Object obj) {
		return true;
	}
}
