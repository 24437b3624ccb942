/*
 * Toolbar button that opens page setup. The constructor sets a localized label and the page-setup
 * icon, and a click runs the page-setup script that WebContentUtils builds for the repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 *  页面设置按钮
 * 
 */

public final class PageSetup extends ToolBarButton {

	public PageSetup() {
		super(TemplateUtils.i18nTpl("PageSetup-Page_Setup"), IconManager.PAGESETUP.getName());
	}

	/**
	 *  动作是预览界面的页面设置动作 
	 */
	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getPageSetupAction(repo));
	}

}
