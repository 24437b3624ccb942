/*
 * Toolbar button labelled from the "Edit" template text whose click runs the edit script that
 * WebContentUtils builds from the repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 编辑按钮
 *
 */
public class Edit extends ToolBarButton {
    public Edit() {
        super(TemplateUtils.i18nTpl("Edit"), IconManager.EDIT.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getEditAction(repo));
    }
}
