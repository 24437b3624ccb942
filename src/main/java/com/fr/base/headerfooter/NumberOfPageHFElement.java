/*
 * Text element built with empty text and either the given font or the default font.
 */
package com.fr.base.headerfooter;

import com.fr.general.FRFont;

public class NumberOfPageHFElement extends TextHFElement {
    public NumberOfPageHFElement() {
    }

    public NumberOfPageHFElement(FRFont frFont) {
        super("", frFont);
    }
}
