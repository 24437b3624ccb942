/*
 * Final toolbar button for client-side printing, labelled from the "Utils-Print[Client]" template
 * text. Its click runs the Flash print script that WebContentUtils builds from the repository, and
 * it reports no mobile support.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * Flash打印.
 *
 */
public final class FlashPrint extends ToolBarButton {
	public FlashPrint() {
		super(TemplateUtils.i18nTpl("Utils-Print[Client]"), IconManager.FLASHPRINT.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getFlashPrintAction(repo));
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
