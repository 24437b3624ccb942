/*
 * Checks and normalizes Codabar text in the constructor, then builds one module per character,
 * start and stop included, through WideNarrowBarcode.module. Start and stop are part of text
 * itself, so there is no separate preamble, postamble or checksum. getLabel drops the first and
 * last characters.
 */
package com.fr.report.cell.painter.barcode.line;

import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.Module;

/**
 * Codabar (also NW-7, USD-4): digits and - $ : / . +, between a start and a stop character A, B,
 * C or D. A text without them is framed by A ... A.
 */
public class CodabarBarcode extends WideNarrowBarcode {

    static final String CHARS = "0123456789-$:/.+ABCD";

    static final String[] PATTERNS = {
            "0000011", "0000110", "0001001", "1100000", "0010010",
            "1000010", "0100001", "0100100", "0110000", "1001000",
            "0001100", "0011000", "1000101", "1010001", "1010100",
            "0010101", "0011010", "0101001", "0001011", "0001110"
    };

    private final String text;

    public CodabarBarcode(String data) throws BarcodeException {
        super(data);
        // Upper-casing lets lower case a–d act as start and stop letters. For example, "123" is
        // framed to "A123A", while "b45c" stays as "B45C".
        String t = data.toUpperCase();
        if (!(t.length() >= 2 && isStartStop(t.charAt(0)) && isStartStop(t.charAt(t.length() - 1)))) {
            t = "A" + t + "A";
        }
        // Only the inner characters are checked, and A–D are rejected there. A single "A" becomes
        // "AAA" and throws, while empty data becomes "AA", which is start and stop only.
        for (int i = 1; i < t.length() - 1; i++) {
            char c = t.charAt(i);
            if (CHARS.indexOf(c) < 0 || isStartStop(c)) {
                throw new BarcodeException("Codabar cannot encode character '" + c + "'");
            }
        }
        this.text = t;
    }

    private static boolean isStartStop(char c) {
        return c >= 'A' && c <= 'D';
    }

    public String getLabel() {
        return text.substring(1, text.length() - 1);
    }

    protected Module getPreAmble() {
        return null;
    }

    protected Module[] encodeData() {
        Module[] modules = new Module[text.length()];
        for (int i = 0; i < modules.length; i++) {
            char c = text.charAt(i);
            // Every character but the last is followed by a narrow gap space. CHARS and PATTERNS
            // share indexes.
            modules[i] = module(PATTERNS[CHARS.indexOf(c)], i < modules.length - 1, String.valueOf(c));
        }
        return modules;
    }

    protected Module calculateChecksum() {
        return null;
    }

    protected Module getPostAmble() {
        return null;
    }
}
