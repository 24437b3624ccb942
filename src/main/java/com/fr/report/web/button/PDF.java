/*
 * Toolbar button for PDF export, labelled from the "ReportServerP-PDF" template text. Its click
 * runs WebContentUtils's PDF export script with the "ori" argument, it reports no mobile support,
 * and Export adds it first when pdfAvailable is true.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * PDF导出.
 *
 */
public final class PDF extends ToolBarButton {
	public PDF() {
		super(TemplateUtils.i18nTpl("ReportServerP-PDF"), IconManager.PDF.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getPDFExportAction(repo, "ori"));
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
