/*
 * A page-view cell writer that adds to the base behaviour only a showAsImage flag, set once in the
 * constructor and read through its getter.
 */
package com.fr.web.output.html.chwriter;

import com.fr.page.ReportSettingsProvider;
import com.fr.stable.web.Repository;

/**
 * Writes the cells of a page-view report.
 */
public class PageCellWriter extends CellHtmlWriter {

    private boolean showAsImage;

    /**
     * @param showAsImage whether the page is shown as one image rather than as cells
     */
    public PageCellWriter(Repository repo, int reportIndex, ReportSettingsProvider reportSettings, boolean showAsImage) {
        super(repo, reportIndex, reportSettings);
        this.showAsImage = showAsImage;
    }

    public boolean isShowAsImage() {
        return showAsImage;
    }
}
