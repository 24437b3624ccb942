/*
 * Highlight action that sets every column the current cell spans to a stored UNIT width, in the
 * report found through the calculator. It needs both a Report and an ElementCase attribute on the
 * calculator, and logs an error only when the ElementCase is missing. The width is stored in a
 * ColumnWidth tag as an FU value and read back as FU, or as OLDPIX for older XML versions.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.FRContext;
import com.fr.general.Inter;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.report.Report;
import com.fr.script.Calculator;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.OLDPIX;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 数据分化动作，更改列宽
 *
 */
public class ColWidthHighlightAction extends AbstractHighlightAction {
    /**
     * Defaults to UNIT.ZERO, which writeXML leaves out.
     */
    private UNIT columnWidth = UNIT.ZERO;

    /**
     * 默认构造函数
     */
    public ColWidthHighlightAction() {
    }

    public ColWidthHighlightAction(UNIT columnWidth) {
        this.columnWidth = columnWidth;
    }

    public UNIT getColumnWidth() {
        return this.columnWidth;
    }

    public void setColumnWidth(UNIT columnWidth) {
        this.columnWidth = columnWidth;
    }

    /**
     * 执行动作
     *
     * @param currentCellElement 当前格子
     * @param calculator 公式执行器
     */
    public void action(CellElement currentCellElement, Calculator calculator) {
        if (currentCellElement == null || calculator == null) {
            return;
        }
        // Without a Report attribute, the action does nothing and logs nothing.
        if (calculator.getAttribute(Report.class) == null) {
            return;
        }
        ElementCase currentReport = (ElementCase) calculator.getAttribute(ElementCase.class);
        if (currentReport == null) {
            FRContext.getLogger().error(Inter.getLocText("NS_LayerReport_RowCol"));
            return;
        }

        int ci = currentCellElement.getColumn();
        // w is one past the last spanned column: a cell at column 3 with span 2 sets columns 3 and
        // 4.
        int w = ci + currentCellElement.getColumnSpan();
        for (; ci < w; ci++) {
            currentReport.setColumnWidth(ci, columnWidth);
        }
    }

    /**
     * 读取XML文件.
     *
     * @param reader xml解析器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "ColumnWidth".equals(reader.getTagName())) {
            // The version of the XML being read decides the unit: newer files hold an FU long and
            // older ones an OLDPIX int, both under attribute i.
            if (reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()) {
                setColumnWidth(FU.getInstance(reader.getAttrAsLong("i", 0L)));
            } else {
                setColumnWidth(new OLDPIX(reader.getAttrAsInt("i", 0)));
            }
        }
    }

    /**
     * 输出XML文件.
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Widths that are not above zero are not written, so on read the field keeps its current
        // value.
        if (this.columnWidth.more_than_zero()) {
            writer.startTAG("ColumnWidth")
                    .attr("i", this.columnWidth.toFU())
                    .end();
        }
    }

    /**
     * 判断两个对象是否相等
     *
     * @param o 对象
     * @return 是否相等
     */
    public boolean equals(Object o) {
        return (o instanceof ColWidthHighlightAction)
                && super.equals(o)
                && this.columnWidth == ((ColWidthHighlightAction) o).columnWidth;
    }
}
