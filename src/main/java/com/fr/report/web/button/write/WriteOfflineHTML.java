/*
 * Toolbar button that exports the report as offline HTML for writing, or shows a license message
 * when that feature is unavailable; it is not offered on mobile.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.general.VT4FR;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;

public class WriteOfflineHTML extends ToolBarButton {
    private static boolean offlineWriteAble = true;

    static {
        // Computed once at class load: true only when the license is available and the
        // offline-write feature is supported.
        offlineWriteAble = VT4FR.isLicAvailable(StableUtils.getBytes()) && VT4FR.OFFLINE_WRITE.support();
    }

    public WriteOfflineHTML() {
        super(TemplateUtils.i18nTpl("Export-Offline-Html"), IconManager.WRITEOFFLINE.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        // Without the feature, the click only shows a toast instead of exporting.
        if (!offlineWriteAble) {
            return new JavaScriptImpl("FR.Msg.toast(FR.i18nText('Update_OfflineWrite_Lic'));");
        }
        return new JavaScriptImpl(WebContentUtils.getWriteOfflineHTMLExportAction(repo));
    }

    @Override
    public boolean supportMobile() {
        return false;
    }
}
