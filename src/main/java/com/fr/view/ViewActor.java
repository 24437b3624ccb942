/*
 * Declares the analysis view as a page-style actor under the type "view": its panel type,
 * description and record type mark this way of running a template, and its chart blocks are made
 * as AnalyChartBlock.
 */
package com.fr.view;

import com.fr.base.chart.BaseChartPainter;
import com.fr.general.DeclareRecordType;
import com.fr.page.PageActor;
import com.fr.report.poly.AnalyChartBlock;
import com.fr.report.poly.ResultChartBlock;

/**
 * 分析预览(view): 和分页预览一样按页显示, 但结果是分析格子(AnalyECReport), 浏览器里的编辑改到结果上.
 */
public class ViewActor extends PageActor {

    public static final String TYPE = "view";

    public String panelType() {
        return TYPE;
    }

    public String description() {
        return "View";
    }

    public DeclareRecordType getRecordType() {
        return DeclareRecordType.EXECUTE_TYPE_VIEW;
    }

    /**
     * Each chart a poly report shows under this view is wrapped in an AnalyChartBlock built from
     * the given painter, instead of the block the page actor would give.
     */
    public ResultChartBlock getChartBlock4Ploy(BaseChartPainter chartPainter) {
        return new AnalyChartBlock(chartPainter);
    }
}
