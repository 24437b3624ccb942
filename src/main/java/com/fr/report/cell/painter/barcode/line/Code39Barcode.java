/*
 * Checks Code 39 text and builds its modules from wide/narrow patterns via
 * WideNarrowBarcode.module. The order is a '*' start, one module per character, an optional check
 * character, and a '*' stop. The text is upper-cased once and kept; getLabel shows it without the
 * '*' frame and without the check character.
 */
package com.fr.report.cell.painter.barcode.line;

import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.Module;

/**
 * Code 39: digits, upper case letters, space and - . $ / + %, framed by '*'. Lower case letters
 * are written in upper case. With a checksum the mod 43 check character is added.
 */
public class Code39Barcode extends WideNarrowBarcode {

    /**
     * Order matters: a character's index here is both its PATTERNS index and its value in the mod
     * 43 sum.
     */
    static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

    /**
     * Wide ('1') and narrow ('0') elements, bar first, in the order of CHARS; the last is '*'.
     */
    static final String[] PATTERNS = {
            "000110100", "100100001", "001100001", "101100000", "000110001",
            "100110000", "001110000", "000100101", "100100100", "001100100",
            "100001001", "001001001", "101001000", "000011001", "100011000",
            "001011000", "000001101", "100001100", "001001100", "000011100",
            "100000011", "001000011", "101000010", "000010011", "100010010",
            "001010010", "000000111", "100000110", "001000110", "000010110",
            "110000001", "011000001", "111000000", "010010001", "110010000",
            "011010000", "010000101", "110000100", "011000100", "010101000",
            "010100010", "010001010", "000101010"
    };
    static final String START_STOP = "010010100";

    private final String text;
    private final boolean requiresChecksum;

    public Code39Barcode(String data, boolean requiresChecksum) throws BarcodeException {
        super(data);
        // Upper-casing happens before validation, so lower case letters pass. The error message
        // quotes the character as it was given.
        this.text = data.toUpperCase();
        for (int i = 0; i < text.length(); i++) {
            if (CHARS.indexOf(text.charAt(i)) < 0) {
                throw new BarcodeException("Code 39 cannot encode character '" + data.charAt(i) + "'");
            }
        }
        this.requiresChecksum = requiresChecksum;
    }

    public String getLabel() {
        return text;
    }

    /**
     * The mod 43 check character.
     */
    public char getCheckCharacter() {
        // For "CODE": C=12, O=24, D=13 and E=14 add up to 63, and 63 % 43 = 20, which is 'K'.
        int sum = 0;
        for (int i = 0; i < text.length(); i++) {
            sum += CHARS.indexOf(text.charAt(i));
        }
        return CHARS.charAt(sum % 43);
    }

    protected Module getPreAmble() {
        // The start gets a trailing gap space and the stop none, so the symbol ends on a bar.
        return module(START_STOP, true, "*");
    }

    protected Module[] encodeData() {
        Module[] modules = new Module[text.length()];
        for (int i = 0; i < modules.length; i++) {
            char c = text.charAt(i);
            // Every data character keeps its gap, since a check character or the stop always
            // follows.
            modules[i] = module(PATTERNS[CHARS.indexOf(c)], true, String.valueOf(c));
        }
        return modules;
    }

    protected Module calculateChecksum() {
        if (!requiresChecksum) {
            return null;
        }
        char c = getCheckCharacter();
        return module(PATTERNS[CHARS.indexOf(c)], true, String.valueOf(c));
    }

    protected Module getPostAmble() {
        return module(START_STOP, false, "*");
    }
}
