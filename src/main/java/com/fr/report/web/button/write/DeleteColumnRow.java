/*
 * Toolbar button that calls the content panel's `deleteReportRC` with no arguments. Its label
 * joins the delete-column and row texts, and it reuses the delete-column icon.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 删除一行
 */
public class DeleteColumnRow extends ToolBarButton {

    public DeleteColumnRow() {
        super(TemplateUtils.i18nTpl("Utils-Delete_Column") + TemplateUtils.i18nTpl("Row"), IconManager.DELETECOLUMN.getName());
    }

    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".deleteReportRC();");
    }
}
