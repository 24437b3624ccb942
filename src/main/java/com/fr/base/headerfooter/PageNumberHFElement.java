/*
 * Text element that starts with empty text and either the given font or the default font.
 */
package com.fr.base.headerfooter;

import com.fr.general.FRFont;

public class PageNumberHFElement extends TextHFElement {
    public PageNumberHFElement() {
    }

    public PageNumberHFElement(FRFont frFont) {
        super("", frFont);
    }
}
