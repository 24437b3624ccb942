/*
 * Menu button that groups the Excel export variants. Its submenu holds up to three items, page,
 * simple and page-to-sheet export, each included only when its flag is true. The no-argument
 * constructor enables all three, and Export uses the three-flag constructor to pass its own
 * settings down.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.Button;
import com.fr.form.ui.ToolBarMenuButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Excel导出.
 */
public final class Excel extends ToolBarMenuButton {

	
	private boolean excelPAvailable = true;

    private boolean excelOAvailable = true;

    private boolean excelSAvailable = true;

    public Excel() {
        super(TemplateUtils.i18nTpl("Excel"), IconManager.EXCEL.getName());
    }

	public Excel(boolean pAvailable, boolean oAvailable, boolean sAvailable) {
		// Runs the no-argument constructor first, so the label and icon are set before the flags
		// are overwritten.
		this();
		this.excelPAvailable = pAvailable;
		this.excelOAvailable = oAvailable;
		this.excelSAvailable = sAvailable;
	}


    public Button[] createMenuItems() {
        List list = new ArrayList();
        if (excelPAvailable) {
            list.add(new ExcelP());
        }
        if (excelOAvailable) {
            list.add(new ExcelO());
        }
        if (excelSAvailable) {
            list.add(new ExcelS());
        }

        // Items keep the fixed order page, simple, sheet; with all three flags false the result is
        // an empty array.
        return (Button[]) list.toArray(new Button[list.size()]);
    }

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
