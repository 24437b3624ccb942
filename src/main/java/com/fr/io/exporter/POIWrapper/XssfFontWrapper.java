/*
 * Holds a POI Font and returns it unchanged as a workbook's POIFontAction.
 */
package com.fr.io.exporter.POIWrapper;

import org.apache.poi.ss.usermodel.Font;

public class XssfFontWrapper implements POIFontAction {

    private Font font;

    public XssfFontWrapper(Font font) {
        this.font = font;
    }

    @Override
    public Object getFont() {
        return font;
    }
}
