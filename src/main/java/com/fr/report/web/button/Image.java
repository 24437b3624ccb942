/*
 * Toolbar button with a fixed "Image" label whose click runs WebContentUtils's image export script
 * with the "PNG" argument. It reports no mobile support, and Export adds it last when
 * imageAvailable is true.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 图像导出.
 *
 */
public final class Image extends ToolBarButton {
	public Image() {
		super("Image", IconManager.IMAGE.getName());
	}

	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getImageExportAction(repo, "PNG"));
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
