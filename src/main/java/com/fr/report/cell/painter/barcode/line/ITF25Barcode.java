/*
 * Reduces the input to an even-length digit string in the constructor. Each pair of digits becomes
 * one ten-element module, with bars from the first digit's pattern interleaved with spaces from
 * the second. Fixed start and stop guards frame the pairs, and there is no checksum.
 */
package com.fr.report.cell.painter.barcode.line;

import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.Module;

/**
 * Interleaved 2 of 5: digits in pairs, the first digit of a pair in the bars and the second in
 * the spaces. Characters other than digits are left out; an odd number of digits gets a
 * leading 0.
 */
public class ITF25Barcode extends WideNarrowBarcode {

    static final String[] PATTERNS = {
            "00110", "10001", "01001", "11000", "00101",
            "10100", "01100", "00011", "10010", "01010"
    };

    private final String text;

    public ITF25Barcode(String data) throws BarcodeException {
        super(data);
        // For "12-345", the loop keeps "12345"; five digits make text "012345", encoded as pairs
        // 01, 23 and 45. Data without any digit throws.
        StringBuffer digits = new StringBuffer();
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) >= '0' && data.charAt(i) <= '9') {
                digits.append(data.charAt(i));
            }
        }
        if (digits.length() == 0) {
            throw new BarcodeException("Interleaved 2 of 5 can only encode digits");
        }
        this.text = digits.length() % 2 == 0 ? digits.toString() : "0" + digits;
    }

    public String getLabel() {
        return text;
    }

    protected Module getPreAmble() {
        return new Module(new int[]{1, 1, 1, 1});
    }

    protected Module[] encodeData() {
        Module[] modules = new Module[text.length() / 2];
        for (int i = 0; i < modules.length; i++) {
            String bars = PATTERNS[text.charAt(2 * i) - '0'];
            String spaces = PATTERNS[text.charAt(2 * i + 1) - '0'];
            // Even indexes hold the first digit's bars and odd indexes the second digit's spaces,
            // so the widths alternate bar and space across both patterns.
            int[] widths = new int[10];
            for (int j = 0; j < 5; j++) {
                widths[2 * j] = bars.charAt(j) == '1' ? WIDE : 1;
                widths[2 * j + 1] = spaces.charAt(j) == '1' ? WIDE : 1;
            }
            Module m = new Module(widths);
            m.setSymbol(text.substring(2 * i, 2 * i + 2));
            modules[i] = m;
        }
        return modules;
    }

    protected Module calculateChecksum() {
        return null;
    }

    protected Module getPostAmble() {
        return new Module(new int[]{WIDE, 1, 1});
    }
}
