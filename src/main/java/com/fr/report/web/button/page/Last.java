/*
 * Toolbar button that moves the content panel to the last page on click. After each page load it
 * disables itself once the current page is the last one.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 查看最后一页按钮类
 */
public final class Last extends ToolBarButton {

    public Last() {
        super(TemplateUtils.i18nTpl("ReportServerP-Last"), IconManager.LAST.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getLastPageAction(repo));
    }

    @Override
    protected String onContentPanelAfterLoad(Repository repo) {
        // Example: on page 5 of 5 the comparison is true and the button disables itself. On page 4
        // of 5 it enables itself.
        String tpl = "this[${CP}.currentPageIndex==${CP}.reportTotalPage?'disable':'enable']()";

        return TemplateUtils.render(tpl, "CP", WebContentUtils.getContentPanel(repo));
    }
}
