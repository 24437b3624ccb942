/*
 * Computes a cell's display value by evaluating a stored formula, with the cell's value exposed
 * through a CurrentValueNameSpace pushed onto the Calculator. The two-argument present reads the
 * current ColumnRow from the calculator's attributes and delegates to the positioned overload,
 * which writes the given position back into that attribute before evaluating. A leading "=" is
 * kept in the stored content but stripped before evaluation and relation analysis. A blank formula
 * makes the present act like AbstractPresent.
 */
package com.fr.base.present;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.general.ComparatorUtils;
import com.fr.general.PageCalObj;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.ColumnRow;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 用公式来显示值
 * 
 * 
 */
public class FormulaPresent extends AbstractPresent {

	/**
	 * Kept non-null by setFormulaContent and readXML, so the startsWith calls below need no null
	 * check.
	 */
	private String formulaContent = "";

	public FormulaPresent() {
	}

	public FormulaPresent(String cont) {
		setFormulaContent(cont);
	}

	public String getFormulaContent() {
		return formulaContent;
	}

	public void setFormulaContent(String formulaContent) {
		if (formulaContent == null) {
			formulaContent = "";
		}
		this.formulaContent = formulaContent;
	}

	/**
	 * 公式显示
	 * 
	 * @param value
	 *            值
	 * @param calculator
	 *            环境
	 * @return 公式显示结果
	 */
	public Object present(Object value, Calculator calculator) {
		ColumnRow oldColumnRow = (ColumnRow) calculator.getAttribute(ColumnRow.class);
		return present(value, calculator, oldColumnRow);
	}

	/**
	 * 公式显示
	 * 
	 * @param value
	 *            值
	 * @param calculator
	 *            环境
	 * @param cr
	 *            位置
	 * @return 公式显示结果
	 */
	public Object present(Object value, Calculator calculator, ColumnRow cr) {
		// With a blank formula or a null value there is nothing to evaluate, so only a Formula is
		// unwrapped.
		if (StringUtils.isBlank(formulaContent) || value == null) {
			return super.present(value, calculator);
		}
		if (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}

		CurrentValueNameSpace ns = new CurrentValueNameSpace(value);

		// The namespace is removed in the finally block, so the current value does not leak into
		// later evaluations, even when evaluation throws.
		calculator.pushNameSpace(ns);

		String statement = getPureFormulaContent();
		// The caller's position replaces the calculator's ColumnRow attribute and is not restored
		// afterwards.
		calculator.setAttribute(ColumnRow.class, cr);
		try {
			return calculator.evalValue(statement);
		} catch (PageCalRelationRuntimeException pe) {
			// A page-relation exception turns into a PageCalObj that wraps exStatement's result
			// for the same statement at the current position.
			return new PageCalObj(calculator.exStatement(
					(ColumnRow) calculator.getAttribute(ColumnRow.class),
					statement));
		} catch (UtilEvalError e) {
			// The error is logged with the formula shown with a leading "=", and the unwrapped raw
			// value is returned as the display value.
			FRContext.getLogger().error(
					"Present Formula Error, "
							+ (formulaContent.startsWith("=") ? formulaContent
									: "=" + formulaContent) + " : "
							+ e.getMessage(), e);
			return value;
		} finally {
			calculator.removeNameSpace(ns);
		}
	}

	public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool,
			ColumnRow currentCr) {
		// Relation creation is switched on only around this one exStatement call.
		exTool.setCreateRelation(true);
		calculator.exStatement(currentCr, getPureFormulaContent());
		exTool.setCreateRelation(false);
	}

	private String getPureFormulaContent() {
		// "=SUM(A1)" becomes "SUM(A1)"; content without "=" is returned as it is.
		return formulaContent.startsWith("=") ? formulaContent
				.substring(1) : formulaContent;
	}

	/**
	 * 从XMLableReader中读取有关FormulaPresent的属性。
	 * 
	 * @param reader
	 *            XMLableReader对象
	 */
	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Content".equals(reader.getTagName())) {
			String tmpVal = reader.getElementValue();
			// A null element value keeps the previous content.
			if (tmpVal != null) {
				this.formulaContent = tmpVal;
			}
		}
	}

	/**
	 * 输出XML
	 * 
	 * @param writer
	 *            xml输出流
	 */
	@Override
	public void writeXML(XMLPrintWriter writer) {
		// A blank formula writes no Content tag, so reading it back leaves the default empty
		// content.
		if (StringUtils.isNotBlank(formulaContent)) {
			writer
			.startTAG("Content")
			.textNode(getFormulaContent())
			.end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof FormulaPresent
				&& ComparatorUtils.equals(formulaContent,
						((FormulaPresent) obj).formulaContent);
	}
}
