/*
 * Final toolbar button for page-wise Excel export: its click runs WebContentUtils's Excel export
 * script in "page" mode. It reports no mobile support, and Excel adds it first when
 * excelPAvailable is true.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * ExcelP导出.
 */
public final class ExcelP extends ToolBarButton {
	public ExcelP() {
		super(TemplateUtils.i18nTpl("Export-Excel-Page"), IconManager.EXCEL.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getExcelExportAction(repo, "page"));
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }

}
