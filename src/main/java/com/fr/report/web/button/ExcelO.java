/*
 * Final toolbar button for simple Excel export: its click runs WebContentUtils's Excel export
 * script in "simple" mode. It reports no mobile support, and Excel adds it to its menu when
 * excelOAvailable is true.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * ExcelO导出.
 */
public final class ExcelO extends ToolBarButton {
	public ExcelO() {
		super(TemplateUtils.i18nTpl("Export-Excel-Simple"), IconManager.EXCEL.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getExcelExportAction(repo, "simple"));
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
