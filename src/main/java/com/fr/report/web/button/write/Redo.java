/*
 * Toolbar button that runs the content panel's redo action on click.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 重做按钮
 */
public class Redo extends ToolBarButton {

    public Redo() {
        super(TemplateUtils.i18nTpl("redo"), IconManager.REDO.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getRedoAction(repo));
    }

    protected JavaScriptImpl initAction(Repository repo) {
        // Replaces the inherited init script rather than extending it. The button starts disabled
        // and stores itself as `redoBtn` on the script variable `contentPane`, which is named
        // directly here rather than obtained through `getContentPanel`.
        return new JavaScriptImpl("this.disable();contentPane.redoBtn = this;");
    }
}
