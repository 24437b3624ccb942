/*
 * Toolbar button labelled Word with the Word icon. A click runs the Word export script built for
 * the repository, and the button is not offered on mobile.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * export Word报表
 */
public final class Word extends ToolBarButton {

	public Word() {
		super("Word", IconManager.WORD.getName());
	}
	
	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getWordExportAction(repo));
	}

    @Override
    public boolean supportMobile() {
    	return false;
    }

}
