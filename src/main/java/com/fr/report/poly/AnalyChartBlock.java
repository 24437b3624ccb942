/*
 * Renders a chart block as HTML positioned absolutely at its bounds. writeHtml adds the tag built
 * by getTag to a container and sizes the container to reach the block's bottom-right corner plus a
 * gap. getTag wraps the chart, painted at the block's effective size, in a table inside a
 * positioned div.
 */
package com.fr.report.poly;

import com.fr.base.chart.BaseChartPainter;
import com.fr.report.block.AnalyPolyBlock;
import com.fr.report.core.PaintUtils;
import com.fr.stable.html.Tag;
import com.fr.stable.unit.UnitRectangle;
import com.fr.stable.web.Repository;
import com.fr.web.core.HTMLWriter;
import com.fr.web.output.html.chwriter.CellHtmlWriter;

public class AnalyChartBlock extends ResultChartBlock implements AnalyPolyBlock {
    /**
     * Extra pixels added to the container's width and height beyond the chart's bottom-right
     * corner.
     */
    private static final double GAP = 5d;

    public AnalyChartBlock(BaseChartPainter chartPainter) {
        this.chartPainter = chartPainter;
    }


    public void writeHtml(Tag marbox, HTMLWriter writer, CellHtmlWriter cellWriter, int startTd, Repository repo) {
        UnitRectangle bounds = getBounds();
        int resolution = repo.getResolution();
        int left = bounds.x.toPixI(resolution);
        int top = bounds.y.toPixI(resolution);
        int width = getEffectiveWidth().toPixI(resolution);
        int height = getEffectiveHeight().toPixI(resolution);

        marbox.sub(getTag(writer, cellWriter, startTd, repo));
        // Because GAP is a double, the sum prints with a decimal: left 10 and width 200 give
        // 215.0px.
        marbox.css("width", (left + width + GAP) + "px").css("height", (top + height + GAP) +"px");
    }


    public Tag getTag(HTMLWriter writer, CellHtmlWriter cellWriter, int startTd, Repository repo) {

        /** left top  */
        UnitRectangle bounds = getBounds();
        int resolution = repo.getResolution();
        int left = bounds.x.toPixI(resolution);
        int top = bounds.y.toPixI(resolution);
        Tag tdTag = new Tag("td");

        // The div carries the block name and sits at the block's top-left pixel position inside
        // the container.
        Tag mturl = new Tag("div").attr("blockName", blockName).cls("fr_ploy_block").css("position", "absolute")
                .css("left", left + "px").css("top", top + "px");

        int width = getEffectiveWidth().toPixI(resolution);
        int height = getEffectiveHeight().toPixI(resolution);
        // The chart is painted into the td at the block's effective width and height in pixels.
        PaintUtils.paintTag(chartPainter, repo,  width, height, null, tdTag);

        Tag chartTable = new Tag("table").cls("x-chart-table")
                .sub(new Tag("tr").sub(tdTag));
        return mturl.sub(chartTable);
    }

}
