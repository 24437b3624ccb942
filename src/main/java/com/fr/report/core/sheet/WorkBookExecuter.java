/*
 * Runs each template report of a workbook against one shared parameter map and builds a result
 * workbook from the outputs. init fills nameListMap (name to template) and reslist (one null slot
 * per report) in workbook order, so index i names the same report in both. execute() runs every
 * template with the Actor from the subclass, then result() asks the subclass for an empty book,
 * copies workbook attributes, adds the non-null results and evaluates names that begin with "=".
 * Slots can also be filled one at a time through execute(int, TemplateReport) or addResult before
 * result() is called.
 */
package com.fr.report.core.sheet;

import com.fr.base.Utils;
import com.fr.main.impl.WorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.report.core.namespace.SimpleCellValueNameSpace;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.report.report.TemplateReport;
import com.fr.script.Calculator;
import com.fr.stable.Actor;
import com.fr.stable.ListMap;
import com.fr.stable.UtilEvalError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 执行WorkBook中的各个报表，并生成结果WorkBook
 *
 */
public abstract class WorkBookExecuter {

	protected ListMap nameListMap = null;
	/**
	 * Slot i holds the result for workbook report i; a null slot means no result and is skipped by
	 * result().
	 */
	protected List<ResultReport> reslist;
	protected WorkBook workBook;
	protected Map<String,Object> parameterMap;

	
	/**
	 * 构造函数
	 * @param workBook 要执行的workbook
	 * @param parameterMap 参数
	 */
	public WorkBookExecuter(WorkBook workBook, Map<String,Object> parameterMap) {
		init(workBook, parameterMap);
	}
	
	/**
	 * 执行指定位置的报表并保存结果
	 * @param current_index 报表索引
	 * @param report 要执行的报表
	 * @return 执行结果
	 */
	public ResultReport execute(int current_index, TemplateReport report) {
		
		Actor actor = getExeType();
	
		ResultReport rreport = report.execute(parameterMap, actor);
		// A null result leaves the slot's earlier value in place; an index outside
		// 0..reportCount-1 makes set throw.
		if(rreport!=null)
			reslist.set(current_index, rreport);
		return rreport;
	}
	
	/**
	 * 执行
	 */
	protected void _execute() {
		int len = nameListMap.size();
		for (int i = 0; i < len; i++) {
			TemplateReport report = (TemplateReport) nameListMap.getByIndex(i);
			Actor actor = getExeType();
			ResultReport resultReport = report.execute(parameterMap,actor);
			if(null != resultReport) reslist.set(i, resultReport);
		}
	}
	
	/**
	 * 执行
	 * @return 结果文件
	 */
	public ResultWorkBook execute() {
		_execute();
		return result();
	}
	
	/**
	 * 初始化执行结果的WorkBook
	 * @param parameters 参数
	 * @return WorkBook
	 */
	public abstract ResultWorkBook initResultBook(Map<String,Object> parameters);
	
	public ResultWorkBook result() {
		ResultWorkBook book = initResultBook(parameterMap);
		dealWithExecutedAttr(book);
		int len = reslist.size();
		// Names come from the workbook by original index while the book appends, so reslist [A,
		// null, C] gives two reports named after workbook reports 0 and 2.
		for (int i = 0; i < len; i++) {
			if (reslist.get(i) != null) {
				book.addReport(workBook.getReportName(i),reslist.get(i));
			}
		}
		executeReportName(book);
		return book;
	}

	public void executeReportName(ResultWorkBook result) {
		int len = result.getReportCount();
		for(int i = 0;i < len;i++){
			Report report = result.getReport(i);
			// A fresh calculator for each report keeps the pushed namespace and Report attribute
			// from carrying over to the next name.
			Calculator ca = Calculator.createCalculator();
			ca.setAttribute(Report.class, report);
			String name = result.getReportName(i);
			// The name is evaluated as a formula with this report bound, and its string value
			// becomes the new name.
			if(name.startsWith("=")){
				try {
					ca.setAttribute(Report.class, report);
					ca.pushNameSpace(SimpleCellValueNameSpace.getInstance());
					Object res = ca.eval(name);
					name = Utils.objectToString(res);
					result.setReportName(i, name);
				} catch (UtilEvalError e) {
					// 名称公式计算失败时保留原名称
				}
			}
		}				
	}
	
	
	
	/**
	 * 获得执行的类型
	 * @return 类型 
	 */
	public abstract Actor getExeType();
	
	/**
	 * 初始化
	 * @param workBook WorkBook
	 * @param parameterMap 参数的MAP
	 */
	void init(WorkBook workBook, Map<String,Object> parameterMap) {

		this.workBook = workBook;
		this.parameterMap = parameterMap;

		int reportCount = workBook.getReportCount();
		this.nameListMap = new ListMap(reportCount);
		this.reslist = new ArrayList<ResultReport>(reportCount);
		// The ArrayList capacity alone creates no elements, so without these null entries every
		// later set(i) would throw IndexOutOfBoundsException.
		for (int i = 0; i < reportCount; i++) {
			reslist.add(null);
		}
		for (int i = 0; i < reportCount; i++) {
			TemplateReport templateReport = workBook.getTemplateReport(i);
			nameListMap.put(workBook.getReportName(i),templateReport);
		}

	}
	
	/**
	 * 增加结果到index位置
	 * @param index 索引
	 * @param resEC 结果报表
	 */
	public void addResult(int index, ResultReport resEC) {
		reslist.set(index, resEC);
	}
	
	/**
	 * 把原WorkBook中的数据集、Web属性、导出属性和XML版本传递给结果WorkBook
	 * @param resultBook WorkBook
	 */
	protected void dealWithExecutedAttr(ResultWorkBook resultBook) {
		if(resultBook == null) 
			return;
		Iterator<String> it = workBook.getTableDataNameIterator();
		while(it.hasNext()) {
			String name = it.next();
			resultBook.putTableData(name, workBook.getTableData(name));
		}
		
		// Only non-null attributes are copied, so the result book keeps its own value wherever the
		// workbook has none.
		if(workBook.getReportWebAttr() != null) {
			resultBook.setReportWebAttr(workBook.getReportWebAttr());
		}
		if(workBook.getReportExportAttr() != null) {
			resultBook.setReportExportAttr(workBook.getReportExportAttr());
		}
		if(workBook.getXmlVersion() != null) {
			resultBook.setXMLVersion(workBook.getXmlVersion());
		}
	}
	
	/**
	 * 得到索引为index的结果ResultElementCase
	 * @param index 索引
	 * @return 结果ResultElementCase
	 */
	public ResultElementCase getResultByIndex(int index) {
		// A null slot returns null, and a result that is not a ResultElementCase throws
		// ClassCastException.
		ResultElementCase res = (ResultElementCase)reslist.get(index);
		return res;
	}
}
