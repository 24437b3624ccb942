/*
 * Checks EAN-13 digits in the constructor and builds the modules from tables. The sequence is a
 * 1-1-1 guard, six left digits in L or G form chosen by the first digit, a centre guard, six right
 * digits in R form, and an end guard. The check digit is already part of digits, so
 * calculateChecksum adds nothing. The left-half and centre modules start with a space, which
 * Module is given as a leading zero-width bar.
 */
package com.fr.report.cell.painter.barcode.line;

import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.LinearBarcode;
import com.fr.report.cell.painter.barcode.Module;

/**
 * EAN-13: 12 digits and a check digit (added when 12 digits are given, verified when 13 are).
 * The first digit is not drawn as bars; it picks the parity (L or G) of the next six.
 */
public class EAN13Barcode extends LinearBarcode {

    /**
     * Element widths of the L (odd parity, space first) codes; R codes have the same widths bar
     * first, G codes the reversed widths.
     */
    static final String[] L_CODES = {
            "3211", "2221", "2122", "1411", "1132", "1231", "1114", "1312", "1213", "3112"
    };
    static final String[] PARITY = {
            "LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL", "LGLGLG", "LGLGGL", "LGGLGL"
    };

    private final String digits;

    public EAN13Barcode(String data) throws BarcodeException {
        super(data);
        // Digits are checked before length, so "12a" fails as a non-digit rather than as the wrong
        // length; empty data passes this loop and fails on length.
        for (int i = 0; i < data.length(); i++) {
            if (data.charAt(i) < '0' || data.charAt(i) > '9') {
                throw new BarcodeException("EAN-13 can only encode digits");
            }
        }
        if (data.length() == 12) {
            this.digits = data + checkDigit(data);
        } else if (data.length() == 13) {
            if (checkDigit(data.substring(0, 12)) != data.charAt(12) - '0') {
                throw new BarcodeException("Wrong EAN-13 check digit");
            }
            this.digits = data;
        } else {
            throw new BarcodeException("EAN-13 needs 12 or 13 digits");
        }
    }

    /**
     * Weights 1 and 3 from the left; the check digit brings the sum to a multiple of 10.
     */
    public static int checkDigit(String twelve) {
        // For "400638133393", the digits at even indexes give 4+0+3+1+3+9 = 20 and those at odd
        // indexes give 3·(0+6+8+3+3+3) = 69. The sum is 89, so the check digit is (10 − 9) % 10 =
        // 1.
        int sum = 0;
        for (int i = 0; i < twelve.length(); i++) {
            int d = twelve.charAt(i) - '0';
            sum += (i % 2 == 0) ? d : 3 * d;
        }
        return (10 - sum % 10) % 10;
    }

    public String getLabel() {
        return digits;
    }

    /**
     * reverse turns an L width string into its G form; for instance, widths("3211", true) gives
     * [1, 1, 2, 3].
     */
    private static int[] widths(String code, boolean reverse) {
        int[] res = new int[4];
        for (int i = 0; i < 4; i++) {
            res[i] = code.charAt(reverse ? 3 - i : i) - '0';
        }
        return res;
    }

    /**
     * A module whose first element is a space: a zero-width bar goes first.
     */
    private static Module spaceFirst(int[] w, String symbol) {
        Module m = new Module(new int[]{0, w[0], w[1], w[2], w[3]});
        m.setSymbol(symbol);
        return m;
    }

    protected Module getPreAmble() {
        return new Module(new int[]{1, 1, 1});
    }

    protected Module[] encodeData() {
        Module[] modules = new Module[13];
        // The first digit only selects a PARITY row; it appears in the label but is never drawn as
        // bars.
        String parity = PARITY[digits.charAt(0) - '0'];
        for (int i = 0; i < 6; i++) {
            int d = digits.charAt(i + 1) - '0';
            boolean g = parity.charAt(i) == 'G';
            modules[i] = spaceFirst(widths(L_CODES[d], g), String.valueOf(digits.charAt(i + 1)));
        }
        // Centre guard: space, bar, space, bar, space.
        modules[6] = new Module(new int[]{0, 1, 1, 1, 1, 1});
        for (int i = 0; i < 6; i++) {
            int d = digits.charAt(i + 7) - '0';
            // R codes are the L widths read bar first, so they need no zero-width prefix.
            Module m = new Module(widths(L_CODES[d], false));
            m.setSymbol(String.valueOf(digits.charAt(i + 7)));
            modules[7 + i] = m;
        }
        return modules;
    }

    protected Module calculateChecksum() {
        return null;
    }

    protected Module getPostAmble() {
        return new Module(new int[]{1, 1, 1});
    }
}
