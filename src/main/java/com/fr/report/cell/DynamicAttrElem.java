/*
 * Getter and setter pair for a present and a highlight group; TemplateCellElement and
 * WriteCellElement take it in, and BarcodePresent is one present.
 */
package com.fr.report.cell;

import com.fr.base.present.Present;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;

/**
 * An element with a present (how the value is shown) and conditional highlights.
 */
public interface DynamicAttrElem {

    public Present getPresent();

    public void setPresent(Present present);

    public HighlightGroup getHighlightGroup();

    public void setHighlightGroup(HighlightGroup highlightGroup);
}
