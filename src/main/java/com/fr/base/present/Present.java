package com.fr.base.present;

import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLable;

/**
 * 表示对单元格中的值进行处理，类似美化的功能
 * 
 * 
 */
public interface Present extends XMLable, DependenceProvider {

	/**
	 * Tag name of the XML element that holds a present. In the implementations here, present
	 * returns the value unchanged, or a Formula's result, when nothing applies. FormulaPresent
	 * evaluates at the given ColumnRow, and its two-argument form takes the calculator's stored
	 * position.
	 */
	static final String XML_TAG = "Present";

	/**
	 * 显示值
	 * 
	 * @param value
	 *            值
	 * @param calculator
	 *            环境
	 * @return 显示结果
	 */
	public Object present(Object value, Calculator calculator);

	/**
	 * 显示值
	 *
	 * @param value
	 *            值
	 * @param calculator
	 *            环境
	 * @param cr
	 *            位置
	 * @return 显示结果
	 */
	public Object present(Object value, Calculator calculator, ColumnRow cr);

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
			ColumnRow currentCr);

}
