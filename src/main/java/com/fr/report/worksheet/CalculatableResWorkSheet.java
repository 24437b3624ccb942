package com.fr.report.worksheet;

import com.fr.report.report.ResultECReport;
import com.fr.stable.ColumnRow;

import java.util.Map;

/**
 * 可以只重算部分格子的结果sheet(填报时某个格子的值改变了).
 */
public interface CalculatableResWorkSheet extends ResultECReport {

	/**
	 * 格子columnRow的值改成value后, 重算依赖它的格子.
	 * @param columnRow 改变的格子
	 * @param value 新的值
	 * @param changed 已经重算过的格子和它们的新值, 重算的结果也放进去
	 * @throws Exception 计算出错
	 */
	public void recalculateCertainCell(ColumnRow columnRow, Object value, Map<ColumnRow, Object> changed) throws Exception;
}
