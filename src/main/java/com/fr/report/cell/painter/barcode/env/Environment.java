/*
 * Gives barcode painting its resolution and default label font, whether headless or on screen.
 */
package com.fr.report.cell.painter.barcode.env;

import java.awt.Font;

/**
 * Where barcodes are drawn: the resolution and the default font of the text under the bars.
 */
public interface Environment {

    public int getResolution();

    public Font getDefaultFont();
}
