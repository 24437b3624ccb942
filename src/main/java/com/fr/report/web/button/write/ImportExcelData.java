/*
 * Toolbar button that imports Excel data into the report through the content panel. It is not
 * offered on mobile.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 导入Excel数据按钮
 */
public class ImportExcelData extends ToolBarButton {

    public ImportExcelData() {
        super(TemplateUtils.i18nTpl("Utils-Import_Excel_Data"), IconManager.EXCEL.getName());
    }

    @Override
    protected JavaScriptImpl initAction(Repository repo) {
        String initExcelAction = WebContentUtils.getContentPanel(repo) + ".initExcelButton(this);";
        // The inherited init script is kept and runs first. The panel's `initExcelButton` is then
        // handed this button.
        return new JavaScriptImpl(super.initAction(repo).getContent() + initExcelAction);
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".importExcelData()");
    }

    @Override
    public boolean supportMobile() {
        return false;
    }
}
