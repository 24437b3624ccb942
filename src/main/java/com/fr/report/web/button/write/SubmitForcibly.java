/*
 * Toolbar button whose click always runs the content panel's forced-submit action. Unlike
 * `Submit`, it has no verification flags and writes nothing extra to XML.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 强制提交按钮类
 */
public class SubmitForcibly extends ToolBarButton {

    public SubmitForcibly() {
        super(TemplateUtils.i18nTpl("Utils-Submit_Forcibly"), IconManager.SUBMITFORCILY.getName());
    }

    public JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getSubmitReportFociblyAction(repo));
    }
}
