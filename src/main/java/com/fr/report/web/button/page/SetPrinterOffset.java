/*
 * Toolbar button whose click runs the content panel's printer-offset setup script. Unlike the page
 * buttons, it adds no after-load script of its own.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 设置打印偏移
 */
public final class SetPrinterOffset extends ToolBarButton {
	
	public SetPrinterOffset(){
		super(TemplateUtils.i18nTpl("SetPrinterOffset"), IconManager.SETPRINTEROFFSET.getName());
	}
	
	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getSetPrinterOffsetAction(repo));
	}
}
