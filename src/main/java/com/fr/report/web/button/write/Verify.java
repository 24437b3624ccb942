/*
 * Toolbar button that runs data verification on the report's content panel.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

public class Verify extends ToolBarButton {

	public Verify() {
		super(TemplateUtils.i18nTpl("Verify-Data_Verify"), IconManager.VERIFY.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		// The button itself is passed to verifyReport as this.
		return new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".verifyReport(this)");
	}
}
