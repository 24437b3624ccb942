/*
 * Holds a poly sheet's execution state: it keeps the template sheet and parameter map given at
 * construction and collects result blocks in call order through addResult. Subclasses build the
 * final report from those blocks and name the execution type.
 */
package com.fr.report.core.cal.block;

import com.fr.report.block.ResultBlock;
import com.fr.report.poly.PolyWorkSheet;
import com.fr.report.report.ResultReport;
import com.fr.stable.Actor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 把多块报表执行得到的结果块拼成结果报表, 子类决定结果报表的类型.
 */
public abstract class PolyWorkSheetExecuter {

    protected PolyWorkSheet tplReport;
    protected Map parameterMap;
    /**
     * Raw list of ResultBlock values, appended in call order and never cleared here.
     */
    protected List reslist = new ArrayList();

    public PolyWorkSheetExecuter(PolyWorkSheet tplReport, Map parameterMap) {
        this.tplReport = tplReport;
        this.parameterMap = parameterMap;
    }

    /**
     * 加入一个结果块
     */
    public void addResult(ResultBlock block) {
        this.reslist.add(block);
    }

    /**
     * 结果报表
     */
    public abstract ResultReport result();

    /**
     * 执行类型
     */
    public abstract Actor getExeType();
}
