/*
 * Toolbar button for large-data page Excel export: its click runs WebContentUtils's Excel export
 * script in "ldpage" mode. It reports no mobile support and is not among the items that Excel's
 * menu builds.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * ExcelL导出.
 */
public class ExcelL extends ToolBarButton {
	public ExcelL() {
		super(TemplateUtils.i18nTpl("Export-Excel-LargeData-Page"), IconManager.EXCEL.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getExcelExportAction(repo, "ldpage"));
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
