/*
 * Toolbar button for server-side printing, added to the Print menu when its serverPrint flag is
 * on. A click runs the server-print script WebContentUtils builds for the repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 服务器打印按钮
 * 
 *
 */

public final class ServerPrint extends ToolBarButton {

	public ServerPrint() {
		super(TemplateUtils.i18nTpl("ReportServerP-Print[Server]"), IconManager.PRINT.getName());
	}

	/**
	 *  动作是服务器打印
	 */
	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getServerPrintAction(repo));
	}


}
