package com.fr.report.report;

/**
 * 表单方式计算出的结果单元格报表.
 */
public interface FormECReport extends ResultECReport {
}
