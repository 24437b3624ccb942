/*
 * Final toolbar button, labelled from the page-to-sheet template text, whose click runs
 * WebContentUtils's Excel export script in "sheet" mode. It reports no mobile support, and Excel
 * adds it when excelSAvailable is true.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * ExcelS导出.
 */
public final class ExcelS extends ToolBarButton {
	public ExcelS() {
		super(TemplateUtils.i18nTpl("Export-Excel-PageToSheet"), IconManager.EXCEL.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getExcelExportAction(repo, "sheet"));
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
