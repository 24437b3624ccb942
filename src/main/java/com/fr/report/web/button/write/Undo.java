/*
 * Toolbar undo button whose click runs the undo script from WebContentUtils for the repository.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 实现了可以undo的按钮
 */
public class Undo extends ToolBarButton {

	public Undo() {
		super(TemplateUtils.i18nTpl("Undo"), IconManager.UNDO.getName());
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getUndoAction(repo));
	}

	@Override
	protected JavaScriptImpl initAction(Repository repo) {
		// On init the button starts disabled and is stored as contentPane.undoBtn, making it
		// reachable from the content pane's script.
		return new JavaScriptImpl("this.disable();contentPane.undoBtn = this;");
	}

}
