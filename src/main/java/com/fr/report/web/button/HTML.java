/*
 * Toolbar button for HTML export with a fixed, untranslated "HTML" label. Its click runs the HTML
 * export script from WebContentUtils, and it reports no mobile support.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 输出HTML格式
 *
 */
public final class HTML extends ToolBarButton {
	public HTML() {
		super("HTML", IconManager.HTML.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getHTMLExportAction(repo));
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
