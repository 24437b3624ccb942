/*
 * Toolbar button for exporting the report to PDF. Its label joins two localized strings, a click
 * runs the PDF export script built for the repository, and it is not offered on mobile.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * Export PDF报表
 */
public final class PDF2 extends ToolBarButton {

	public PDF2() {
		super(TemplateUtils.i18nTpl("ReportServerP-PDF") + TemplateUtils.i18nTpl("ReportServerP-PDF2-INFO"), IconManager.PDF.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getPDFExportAction(repo, "rs"));
	}

 	@Override
 	public boolean supportMobile() {
 		return false;
 	}

}
