/*
 * Toolbar button that restores a deleted report column; it is enabled only while the selected cell
 * is marked as a deleted column, and a click asks the content panel to undelete it.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.event.Listener;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;

public class UnDeleteColumn extends ToolBarButton {

	public UnDeleteColumn() {
		super(TemplateUtils.i18nTpl("Utils_UnDelete_Column"), IconManager.DELETECOLUMN.getName());
	}

	/**
	 * 当前单元格选中时，决定该按钮是否可用
	 * @param repo Repository
	 * @return 监听器数组
	 */
	@Override
	public Listener[] createListeners(Repository repo) {
		// The cellselect script enables the button only if the selected element has class del and
		// its del attribute equals 'column', otherwise disables it; the listener is appended to
		// the inherited ones.
		return (Listener[]) ArrayUtils.addAll(super.createListeners(repo),
				new Listener[]{new Listener(WebContentUtils.getContentPanel(repo),
						"cellselect", new JavaScriptImpl("($(arguments[0]).is('.del') && " +
						"$(arguments[0]).attr('del') == 'column') ? this.enable() : this.disable();"))});
	}

	@Override
	protected JavaScriptImpl clickAction(Repository repo) {
		return new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".undeleteReportColumn()");
	}

}
