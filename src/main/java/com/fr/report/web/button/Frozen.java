/*
 * Toolbar button labelled from the "Frozen" template text that supplies no click script:
 * clickAction returns null for every repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 冻结 窗口
 *
 */
public final class Frozen extends ToolBarButton {
    public Frozen() {
        super(TemplateUtils.i18nTpl("Frozen"), IconManager.FROZEN.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return null;
    }
}
