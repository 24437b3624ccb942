package com.fr.report.core.cal;

/**
 * 分析元素(analysis element): 带分析类型和排序类型的结果元素.
 */
public interface AE {

    /**
     * 分析类型
     */
    int getAnalysisType();

    /**
     * 排序类型
     */
    int getSortType();
}
