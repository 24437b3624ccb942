package com.fr.report.report;

/**
 * 填报方式计算出的结果单元格报表.
 */
public interface WriteECReport extends ResultECReport {
}
