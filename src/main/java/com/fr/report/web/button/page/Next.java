/*
 * Toolbar button that moves the content panel forward one page on click. After each page load it
 * disables itself when no page follows the current one.
 */
package com.fr.report.web.button.page;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 查看下一页按钮类
 */
public final class Next extends ToolBarButton {

    public Next() {
        super(TemplateUtils.i18nTpl("ReportServerP-Next"), IconManager.NEXT.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getNextPageAction(repo));
    }

    @Override
    protected String onContentPanelAfterLoad(Repository repo) {
        // The test is the same one Last uses. Example: on page 7 of 7 the button disables itself,
        // and on page 6 of 7 it stays enabled.
        String tpl = "this[${CP}.currentPageIndex==${CP}.reportTotalPage?'disable':'enable']()";

        return TemplateUtils.render(tpl, "CP", WebContentUtils.getContentPanel(repo));
    }
}
