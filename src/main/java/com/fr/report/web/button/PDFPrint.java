/*
 * Toolbar button for PDF printing. It takes the PDF icon, runs the script that WebContentUtils
 * builds for PDF printing from the repository with the flag false, and is kept off mobile.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * PDF打印按钮: 先导出成PDF再由客户端打印.
 */
public final class PDFPrint extends ToolBarButton {

	public PDFPrint() {
		super(TemplateUtils.i18nTpl("PDF-Print"), IconManager.PDF.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getPDFPrintAction(repo, false));
	}

	public boolean supportMobile() {
		return false;
	}
}
