/*
 * Toolbar button that moves the report's content panel to the first page on click. After each page
 * load it disables itself on page 1 and enables itself on every other page.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 查看第一页按钮类
 */
public final class First extends ToolBarButton {

    public First() {
        super(TemplateUtils.i18nTpl("ReportServerP-First"), IconManager.FIRST.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getFirstPageAction(repo));
    }

    @Override
    protected String onContentPanelAfterLoad(Repository repo) {
        // Pages are numbered from 1. On page 1 the test is true and `disable()` is called. On page
        // 3 it is false and `enable()` is called.
        String tpl = "this[${CP}.currentPageIndex==1?'disable':'enable']()";

        return TemplateUtils.render(tpl, "CP", WebContentUtils.getContentPanel(repo));
    }
}
