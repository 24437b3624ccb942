/*
 * Final toolbar button labelled from the "Email" template text; clicking it runs the email-report
 * script that WebContentUtils builds from the repository.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 邮件发送报表按钮
 *
 */
public final class Email extends ToolBarButton {
    public Email() {
        super(TemplateUtils.i18nTpl("Email"), IconManager.EMAIL.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getEmailReportAction(repo));
    }
}
