/*
 * Describes a highlight action that replaces a cell's value with a stored value, evaluating that
 * value first when it is a Formula. getActionResult computes the replacement, exposing the cell's
 * current value to the formula through a pushed name space, and action writes the result into the
 * cell. analyzeCorrelative and dependence pass the formula's references to the dependency
 * machinery. readXML and writeXML persist the value as a single object under an "O" child tag.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.CellElement;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.report.Report;
import com.fr.report.worksheet.CalculatableResWorkSheet;
import com.fr.script.Calculator;
import com.fr.script.CurrentValueNameSpace;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.FormulaProvider;
import com.fr.stable.Primitive;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.script.NameSpace;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;

public class ValueHighlightAction extends AbstractHighlightAction {
	
	/**
	 * The replacement value: a plain object used as is, or a Formula evaluated per cell; it also
	 * decides what dependence and analyzeCorrelative report.
	 */
	private Object obj;
	
	public ValueHighlightAction() {
		
	}
	
	
	/**
	 * 构造函数
	 */
	public ValueHighlightAction(Object obj) {
		this.obj = obj;
	}
	
	
	/**
	 * 值
	 * @return Object
	 */
	public Object getValue() {
		return obj;
	}
	
	/**
	 * 设置值
	 * @param obj 值
	 */
	public void setValue(Object obj) {
		this.obj = obj;
	}
	
	/**
	 * 直接计算, 不放到反算链里计算, 直接求值
	 * @param currentCellElement 当前格子
	 * @param calculator 计算环境
	 * @return 计算结果
	 */
	public Object getActionResult(CellElement currentCellElement, Calculator calculator) {
		// A null cell yields Primitive.NULL rather than a value, and a value that is not a Formula
		// is returned unchanged without evaluation.
		if(currentCellElement == null){
			return Primitive.NULL;
        }
		
		Object object = obj;
		if(obj instanceof Formula){
            // 若格子的值本身是公式, 取其当前结果作为当前值
			Object cellValue = currentCellElement.getValue();
            if(cellValue instanceof Formula){
                cellValue = ((Formula)cellValue).getResultForCurrentValue();
            }
            // The name space is pushed before evaluation so the formula can read the cell's
            // current value, and removed afterwards so it does not carry over into later
            // evaluations on the same calculator.
            NameSpace ns = new CurrentValueNameSpace(cellValue);
            calculator.pushNameSpace(ns);
			Object result = ScriptUtils.executeNormalFormula(calculator,(Formula)obj);
            Formula objFormula = (Formula) obj;
			// When either reserve flag is set, the result is wrapped in a ResultFormula that keeps
			// the formula, its content transformed against the ColumnRow stored on the calculator,
			// the new result and the cell's previous value; otherwise the bare result replaces the
			// value.
			if(objFormula.isReserveInResult()||objFormula.isReserveOnWriteOrAnaly()){
				ResultFormula rf = new ResultFormula(objFormula);
                rf.setTransferContent(calculator.exStatement((ColumnRow) calculator.getAttribute(ColumnRow.class), objFormula.getContent()));
                rf.setResult(result);
                rf.setOriginResult(cellValue);
				object = rf;
			} else {
				object = result;
			}
            calculator.removeNameSpace(ns);
		}
		return object;
	}
	

	
	public void action(CellElement currentCellElement, Calculator calculator) {
		if(currentCellElement == null){
			return;
        }
        Object newValue = getActionResult(currentCellElement, calculator);
        currentCellElement.setValue(newValue);
    }
    
    /**
     * Recomputes only this cell, and only when the calculator's Report attribute is a
     * CalculatableResWorkSheet, passing the cell's shown value and a fresh empty map; any failure
     * is rethrown wrapped in a RuntimeException.
     */
    private void recalculateCertainCell(CellElement currentCellElement, Calculator calculator){
        Report report = (Report)calculator.getAttribute(Report.class);
        if(report instanceof CalculatableResWorkSheet){
            ColumnRow columnRow = ColumnRow.valueOf(currentCellElement.getColumn(), currentCellElement.getRow());
            CalculatableResWorkSheet calResWorkSheet = (CalculatableResWorkSheet)(report);
            try {
                calResWorkSheet.recalculateCertainCell(columnRow, currentCellElement.getShowValue(), new HashMap<ColumnRow, Object>());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

	/**
	 * 分析前趋(dependence产生前趋,但要排除格子间引用)
	 * @param calculator 计算器环境
	 * @param exTool 记录依赖关系环境
	 * @param currentCr 当前单元格
	 */
	public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool, ColumnRow currentCr) {
		if(obj instanceof FormulaProvider){
			// Relation creation is switched on for this one statement, so only this formula's
			// references are recorded as dependencies, and it is switched off again right after.
			exTool.setCreateRelation(true);
			calculator.exStatement(currentCr, ((FormulaProvider) obj).getPureContent());
			exTool.setCreateRelation(false);
		}
	}
	
	/**
	 * 读取xml
	 * @param reader	XML读取器
	 * 重写XMLable的readXML
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {  
			String name = reader.getTagName();
			// Only an "O" child is read; other child tags are ignored and leave the value
			// unchanged.
			if ("O".equals(name)) {
				setValue(GeneralXMLTools.readObject(reader));
			}
		}
	}
	
	/**
	 * 写入xml
	 * @param writer	XML输出器
	 * 重写XMLable的writeXML
	 */
	public void writeXML(XMLPrintWriter writer) {
		GeneralXMLTools.writeObject(writer, getValue());
	}
	
	public boolean equals(Object o) {
		return o instanceof ValueHighlightAction && super.equals(o)
				&& ComparatorUtils.equals(obj, ((ValueHighlightAction)o).obj);
	}
	
	
    /**
     * 是否依赖其他格子
     * @param ca 计算环境
     * @return 依赖的内容
     */
    public String[] dependence(CalculatorProvider ca) {
    	// A value that can report dependencies answers for itself; any other value falls back to
    	// the base class answer.
    	if(!(obj instanceof DependenceProvider)) {
    		return super.dependence(ca);
    	}
    	
    	return ((DependenceProvider)obj).dependence(ca);
    }
}
