/*
 * Runs a chart block of a report through two calls, and execute4Expand must come before
 * execute4Poly. The first registers the chart's execution dependencies and pushes a local
 * namespace onto the calculator. The second builds a chart painter from the calculator's data and
 * formulas, then fills the actor's result chart block with the template's attributes except the
 * chart collection. The second call also releases the executer's state.
 */
package com.fr.report.core.block;

import com.fr.base.FRContext;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chart.BaseChartPainter;
import com.fr.data.TableDataSource;
import com.fr.general.Inter;
import com.fr.report.block.ResultBlock;
import com.fr.report.core.cal.LNS;
import com.fr.report.core.cal.SE;
import com.fr.report.core.reserve.ExecuteParameterMapNameSpace;
import com.fr.report.core.sheet.SheetExecuter;
import com.fr.report.poly.PolyChartBlock;
import com.fr.report.poly.PolyECBlock;
import com.fr.report.poly.ResultChartBlock;
import com.fr.report.report.Report;
import com.fr.report.report.TemplateReport;
import com.fr.script.Calculator;
import com.fr.stable.Actor;

import java.util.List;
import java.util.Map;

/**
 *
 * 在图表模板上处理结果集并生成图表，注意只处理到生成BaseChartPainter为止，还未调用BaseChartPainter的工作
 */
public class ChartBlockExecuter extends SheetExecuter {

    //传入的图表模板块
    protected PolyChartBlock tplBlock;
    //如果当前的传入的图表模板内已经存在指向模板内，需要注册执行依赖的
    protected BlockSequenceExecuter bsExecuter;
    /**
     * This is the sheet name found by identity in the book, or else the report's hash code as
     * text. It prefixes the painter ID.
     */
    protected String reportName;
    private TemplateReport report;

    public ChartBlockExecuter(TemplateReport report, PolyChartBlock tplBlock, Map parameterMap,
                              BlockSequenceExecuter bsExecuter) {
        super(parameterMap);
        // The search compares by reference, so an equal but distinct report object is not matched.
        for(int i = 0; i < report.getBook().getReportCount(); i++){
        	if(report.getBook().getReport(i) == report){
        		reportName = report.getBook().getReportName(i);
        		break;
        	}
        }
        if(reportName == null)
        	reportName = "" + report.hashCode();
        this.report = report;
        this.tplBlock = tplBlock;
        this.bsExecuter = bsExecuter;

        // The book serves as the table-data source for formulas. The caller's parameter map is
        // pushed first, so later namespaces are searched before it.
        calculator = Calculator.createCalculator();
        calculator.setAttribute(TableDataSource.class, report.getBook());
        //添加直接传入的parameterMap最为参数最小优先级的Map
        calculator.pushNameSpace(ExecuteParameterMapNameSpace.create(parameterMap));
    }

    /**
     * 处理数据前的准备工作
     *
     * @param actor 处理单元
     */
    public long execute4Expand(Actor actor) {
        long startTime = System.currentTimeMillis();
        
        BaseChartCollection cc = tplBlock.getChartCollection();
        //构建依赖
        List bilList = cc.buidExecuteSequenceList(calculator);
        if (bilList != null && bsExecuter != null) {
            // Dependencies are registered only when a sequence executer exists and the chart
            // reports a sequence list.
            bsExecuter.checkTargetExecuteSequence(bilList, this);
        }
        
        calculator.setAttribute(Report.class, report);
        
        PolyECBlock pec = null;
        // There is no poly EC block for a chart, so SE is built with a null block.
        SE se = new SE(report, pec, parameterMap, bsExecuter);
        calculator.pushNameSpace(new LNS(se));
        // The start time is returned so that execute4Poly can report the elapsed time when it
        // releases.
        return startTime;
    }


    /**
     * 处理结果
     *
     * @param actor 处理单元
     */  
    public ResultBlock execute4Poly(Actor actor, long startTime) {
        BaseChartCollection cc = tplBlock.getChartCollection();
        //生成图表画图器
        BaseChartPainter  chartPainter = cc.createChartPainterJustTableDataAndDealFormual(calculator, 300, 400);
        // Concatenating the report name and block name keeps painter IDs distinct between sheets
        // that contain blocks with the same name.
        chartPainter.setID(reportName + tplBlock.getBlockName());
        
        ResultChartBlock pcb = actor.getChartBlock4Ploy(chartPainter);
        try {
            // Only the non-chart attributes are copied, because the result block already holds the
            // new painter. A clone failure is logged and the block is still returned.
            tplBlock.cloneWidthoutCC(pcb);
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        release(startTime);
        return pcb;
    }

    /**
     * 检测完毕后的清理工作
     *
     * @param startTime 表示开始时间
     */
    protected void release(long startTime) {
        releaseTableData();
        // The template, calculator, parameters and sequence executer are dropped here, so this
        // executer cannot run again after execute4Poly.
        tplBlock = null;
        calculator = null;
        parameterMap = null;
        bsExecuter = null;
        long endTime = System.currentTimeMillis();
        FRContext.getLogger().info(Inter.getLocText(new String[]{"INFO-End_Executing_Report", "INFO-Time_Taken"}) + ":" + (endTime - startTime) + "ms!");
    }
}
