package com.fr.report.core.cal.layer;

import com.fr.report.core.ActiveReport;
import com.fr.report.worksheet.WorkSheet;

/**
 * 层式报表的结果: 格子不一次算完, 分页时一页一页地算出来; 设置, 页眉页脚和行高列宽都来自模板sheet.
 * 导出时要用"导出全部"的方式一页一页地取.
 */
public abstract class LayerReport extends ActiveReport {

    public LayerReport(WorkSheet packee) {
        super(packee);
    }
}
