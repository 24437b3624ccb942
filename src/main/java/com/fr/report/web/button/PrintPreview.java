/*
 * Toolbar button that enters print preview. It carries a localized label and the preview icon, and
 * a click runs the print-preview script WebContentUtils builds for the repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 *	打印预览页面的按钮
 */

public class PrintPreview extends ToolBarButton {

	public PrintPreview() {
		super(TemplateUtils.i18nTpl("PrintP-Print_Preview"), IconManager.PREVIEW.getName());
	}

	/**
	 * 动作是进入打印预览
	 */
	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getPrintPreviewAction(repo));
	}

}
