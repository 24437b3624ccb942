package com.fr.report.core.utils;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.ResultFormula;
import com.fr.data.TableDataSource;
import com.fr.general.PageCalObj;
import com.fr.general.PageCalRelationRuntimeException;
import com.fr.js.Callback;
import com.fr.js.JavaScript;
import com.fr.report.cell.CellElement;
import com.fr.report.core.namespace.CellValue4ReCalculateNameSpace;
import com.fr.report.report.Report;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.DeathCycleException;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Report script utilities.
 * 
 */
public class ScriptUtils {
	/**
	 * These are identity keys for calculator attributes. Each is a fresh Object, so no other
	 * attribute key can equal them.
	 */
	public static final Object REC_CE_LIST = new Object();
	public static final Object RES_FM_LIST = new Object();
	public static final NameSpace SIMPLE_CELL_NAMESPACE = CellValue4ReCalculateNameSpace.getInstance();

	private ScriptUtils() {

	}

	/**
	 * Adjust the formula references after rows are added or deleted.
	 * @param formulaContent formulaContent.
	 * @param rowIndex the row where the change happens.
	 * @param rowChanged the number of rows changed.
	 * @return the formula content after moving.
	 */
	public static String moveRow(String formulaContent, int rowIndex, int rowChanged) {
		return changePosition(formulaContent, rowIndex,rowChanged,-1,0);
	}
	
	/**
	 * Adjust the formula references after columns are added or deleted.
	 * @param formulaContent formulaContent.
	 * @param columnIndex the column where the change happens.
	 * @param columnChanged the number of columns changed.
	 * @return the formula content after moving.
	 */
	public static String moveColumn(String formulaContent, int columnIndex, int columnChanged) {
		return changePosition(formulaContent, -1,0,columnIndex,columnChanged);
	}
	
	/**
	 * The leading "=" is stripped before the text is passed on. A -1 index with 0 change leaves
	 * that axis untouched, e.g. moveRow(f, 2, 1) becomes changePosition(f, 2, 1, -1, 0).
	 */
	public static String changePosition(String formulaContent, int rowIndex, int rowChanged,int columnIndex,int colChanged) {
		if (formulaContent.startsWith("=")) {
			formulaContent = formulaContent.substring(1);
		}

		return Calculator.createCalculator().onAddDeleteColumnOrRow(formulaContent, rowIndex,rowChanged,columnIndex,colChanged);
	}

	/**
	 * Execute cell element result formula.
	 * @param calculator Calculator.
	 * @param resultformula Result formula.
	 * @param report Report.
	 * @param source The table data source.
	 * @param ce CellElement.
	 * @param useTransfer 公式转换标志
	 */
	public static void executeCellElementResultFormula(CalculatorProvider calculator, ResultFormula resultformula, Report report,
			TableDataSource source, CellElement ce, boolean useTransfer) {
		try {
			// REC_CE_LIST is the stack of cells being evaluated right now and must already be set
			// on the calculator. If a cell is found on it again, its formula depends on itself.
			LinkedList cc_ce_list = (LinkedList) calculator.getAttribute(REC_CE_LIST);
			List rf_list = (List) calculator.getAttribute(RES_FM_LIST);
			if (rf_list != null) {
				// Every executed result formula is recorded here, so resetResultFormulaState can
				// later clear their executed flags.
				rf_list.add(new RFRC(resultformula, report, ce));
			}

			if (cc_ce_list.contains(ce)) {
				throw new DeathCycleException("Death cycle exists when calculate : " + ce + "\n" + cc_ce_list);
			} else {
				cc_ce_list.add(ce);
			}

			resultformula.setResult(executeResultFormula(calculator, resultformula, report, source,
					ColumnRow.valueOf(ce.getColumn(), ce.getRow()), useTransfer));
			// This pops the cell pushed above. Any failure, including a detected cycle, is
			// rethrown as a RuntimeException naming the cell position and formula content.
			cc_ce_list.removeLast();
		} catch (Throwable exp) {
			throw new RuntimeException("Error ColumnRow:" + ColumnRow.valueOf(ce.getColumn(), ce.getRow()) + "\tcontent:"
					+ resultformula.getContent() + exp.getMessage(), exp);
		}
	}

	/**
	 * Reset the result formula state.
	 * @param calculator Calculator.
	 */
	public static void resetResultFormulaState(Calculator calculator) {
		List rf_list = (List) calculator.getAttribute(RES_FM_LIST);
		if (rf_list != null) {
			int len = rf_list.size();
			for (int i = 0; i < len; i++) {
				RFRC rfrc = (RFRC) rf_list.get(i);
				if (rfrc != null) {
					rfrc.getResultFormula().resetExecuted();
				}
			}
		}
	}

	/**
	 * Execute the non Cell Element formula(no result formula).
	 * @param calculator Calculator.
	 * @param formula Formula
	 * @return the result of the execute.
	 */
	public static Object executeNormalFormula(Calculator calculator, Formula formula) {
		return executeNormalFormula(calculator, formula, (ColumnRow) calculator.getAttribute(ColumnRow.class));
	}

	/**
	 * Execute the non Cell Element formula(no result formula).
	 * @param calculator Calculator.
	 * @param formula Formula
	 * @param cr CellColumnRow
	 * @return the result of the execute.
	 */
	public static Object executeNormalFormula(Calculator calculator, Formula formula, ColumnRow cr) {
		return executeNormalFormula(calculator, formula, (Report) calculator.getAttribute(Report.class),
				(TableDataSource) calculator.getAttribute(TableDataSource.class), cr);
	}

	/**
	 * Execute the Cell Element result formula.
	 * @param calculator Calculator.
	 * @param resultFormula ResultFormula
	 * @param report Report
	 * @param source TableDataSource
	 * @param cr CellColumnRow
	 * @param calTransfer 是否使用转换后的公式内容
	 * @return the result of the execute.
	 */
	public static Object executeResultFormula(CalculatorProvider calculator, ResultFormula resultFormula, Report report,
			TableDataSource source, ColumnRow cr, boolean calTransfer) {
		// The content is expected to begin with "=", which substring(1) drops. If the transfer
		// content is empty after that, the original content is used instead.
		String statement = calTransfer ? resultFormula.getTransferContent().substring(1) : resultFormula
				.getContent().substring(1);
		if (StringUtils.isEmpty(statement)) {
			statement = resultFormula.getContent().substring(1);
		}
		CurrentValueNameSpace currentValueNameSpace = new CurrentValueNameSpace(
				resultFormula.getResultForCurrentValue());
		// The current-value namespace is visible only during this single evaluation and is removed
		// afterwards.
		calculator.pushNameSpace(currentValueNameSpace);
		Object result = executeFormula(calculator, statement, report, source, cr);
		calculator.removeNameSpace(currentValueNameSpace);
		return result;
	}

	/**
	 * 执行普通公式
	 * @param calculator 计算器
	 * @param formula 计算公式
	 * @param report 报表
	 * @param source 数据集
	 * @param cr 单元格列行位置
	 * @return 计算结果
	 */
	public static Object executeNormalFormula(Calculator calculator, Formula formula, Report report,
			TableDataSource source, ColumnRow cr) {
		String statement = formula.getContent().substring(1);
		return executeFormula(calculator, statement, report, source, cr);
	}

	/**
	 * 执行公式文本，计算时绑定报表、数据集和单元格位置.
	 * @param calculator Calculator 计算器
	 * @param statement 公式文本
	 * @param report 模板
	 * @param source 数据集
	 * @param cr 位置
	 * @return 计算结果
	 */
	private static Object executeFormula(CalculatorProvider calculator, String statement, Report report,
			TableDataSource source, ColumnRow cr) {
		try {
			// The previous Report and ColumnRow are saved so that a nested evaluation hands the
			// outer cell's context back. The TableDataSource is replaced and not restored.
			Report oldReport = (Report) calculator.getAttribute(Report.class);
			calculator.setAttribute(Report.class, report);
			calculator.setAttribute(TableDataSource.class, source);
			ColumnRow oldCR = (ColumnRow) calculator.getAttribute(ColumnRow.class);
			calculator.setAttribute(ColumnRow.class, cr);
			Object obj = null;
			try {
				 obj = calculator.evalValue(statement);
			} catch (PageCalRelationRuntimeException e) {
				// 与分页计算相关的公式返回占位符
				return PageCalObj.MARK;
			} finally {
				calculator.setAttribute(ColumnRow.class, oldCR);
				calculator.setAttribute(Report.class, oldReport);
			}

			// A NaN or infinite Double, or an Integer equal to Integer.MAX_VALUE, is returned as
			// the string "∞" rather than as a number.
			if (obj instanceof Number) {
				if (obj instanceof Double) {
					double dou = ((Double) obj).doubleValue();
					if (Double.isNaN(dou) || Double.isInfinite(dou)) {
						return "\u221e";
					}
				} else if (obj instanceof Integer) {
					if (Integer.MAX_VALUE == ((Integer) obj).intValue()) {
						return "\u221e";
					}
				}
			}
			// A null evaluation result is never returned. It becomes Primitive.NULL.
			return obj != null ? obj : Primitive.NULL;
		} catch (Throwable e) {
			// Any failure is logged and turned into Primitive.ERROR_NAME, so callers get a value
			// instead of an exception.
			if (cr != null) {
				System.err.println("Error ColumnRow:" + cr + "\tcontent:" + statement);
			} else {
				 System.err.println("Error content:" + statement);
			}
			FRContext.getLogger().error(e.getMessage(),e);
			return Primitive.ERROR_NAME;
		}
	}

	/**
	 * 处理JavaScript里的公式.
	 * @param javaScript JavaScript
	 * @param calculator Calculator
	 * @param cr 列行.
	 */
	public static void dealJavaScriptFormula(JavaScript javaScript, Calculator calculator, ColumnRow cr) {
		ParameterProvider[] parameters = javaScript.getParameters();
		if (!ArrayUtils.isEmpty(parameters)) {
			for (int pi = 0; pi < parameters.length; pi++) {
				ParameterProvider reportletParameter = parameters[pi];
				Object pv = reportletParameter.getValue();
				// Formula parameters are evaluated at the ColumnRow currently set on the
				// calculator. For Parameter values, the parameter's name is evaluated as an
				// expression.
				if (pv instanceof Formula) {
					Formula reportletFormula = (Formula) pv;
					reportletFormula.setResult(executeNormalFormula(calculator, reportletFormula));
				} else if (pv instanceof Parameter) {
					// 解析参数出错时只记录警告
					try {
						((Parameter) pv).setValue(calculator.evalValue(((Parameter) pv).getName()));
					} catch (UtilEvalError e) {
						FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
					}
				}
			}
		}
		// Callbacks can nest, so each callback in the chain is handled with the same calculator.
		if (javaScript instanceof Callback && ((Callback) javaScript).getCallBack() != null) {
			// 递归处理回调中的公式
			dealJavaScriptFormula(((Callback) javaScript).getCallBack(), calculator, cr);
		}
	}

}
