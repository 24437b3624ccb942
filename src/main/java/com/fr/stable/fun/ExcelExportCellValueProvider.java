package com.fr.stable.fun;

/**
 * excel导出时修改单元格展示数据的扩展接口, 实现类在extra.xml的ExcelExportCellValueProvider节点中配置
 */
public interface ExcelExportCellValueProvider {
}
