/*
 * Converts the text once, in the constructor, into Code 128 symbol values: start, optional FNC1,
 * then data and set switches. The module methods only map those stored values to width patterns.
 * encode walks the text with a current code set and adds a switch symbol whenever the next
 * characters need, or are shorter in, another set. checksumValue weights the same values by
 * position. Start, switch and FNC1 values become CodeChangeModule objects, and all others plain
 * Module objects.
 */
package com.fr.report.cell.painter.barcode.line.code128;

import com.fr.report.cell.painter.barcode.BarcodeException;
import com.fr.report.cell.painter.barcode.LinearBarcode;
import com.fr.report.cell.painter.barcode.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Code 128. The type picks the code set the barcode starts in: CODE_A (upper case, digits and
 * control characters), CODE_B (printable ASCII), CODE_C (pairs of digits) or CODE_AUTO, which
 * picks it from the text. Characters the current set cannot hold switch the set, so any ASCII
 * text can be encoded; runs of 4 or more digits go to set C. With fnc1 the barcode
 * is a GS1-128 (EAN-128) one: FNC1 follows the start character and parentheses around
 * application identifiers are shown in the text but not encoded.
 */
public class Code128Barcode extends LinearBarcode {

    /**
     * CODE_A to CODE_C also serve as the current-set marker inside encode; CODE_AUTO is only ever
     * a requested type.
     */
    public static final int CODE_A = 0;
    public static final int CODE_B = 1;
    public static final int CODE_C = 2;
    public static final int CODE_AUTO = 3;

    private static final int START_A = 103;
    private static final int START_B = 104;
    private static final int START_C = 105;
    private static final int STOP = 106;
    private static final int FNC1 = 102;
    private static final int SWITCH_TO_C = 99;
    /**
     * Sets A and C share 100 for switching to B, and sets B and C share 101 for switching to A,
     * since a value's meaning depends on the set in force.
     */
    private static final int SWITCH_TO_B_FROM_A = 100;
    private static final int SWITCH_TO_B_FROM_C = 100;
    private static final int SWITCH_TO_A_FROM_B = 101;
    private static final int SWITCH_TO_A_FROM_C = 101;

    /**
     * Element widths of the 107 symbols, by symbol value (ISO/IEC 15417). Each adds up to 11
     * modules; the stop symbol has 7 elements and 13 modules.
     */
    static final String[] PATTERNS = {
            "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
            "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
            "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
            "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
            "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
            "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
            "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
            "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
            "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
            "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
            "114131", "311141", "411131", "211412", "211214", "211232", "2331112"
    };

    /**
     * values[0] is always a start symbol. The checksum and stop are not stored here and are
     * derived when modules are built.
     */
    private final int type;
    private final boolean fnc1;
    private final String label;
    private final int[] values;

    public Code128Barcode(String data, int type) throws BarcodeException {
        this(data, type, false);
    }

    public Code128Barcode(String data, int type, boolean fnc1) throws BarcodeException {
        super(data);
        this.type = type;
        this.fnc1 = fnc1;
        this.label = data;
        // Parentheses are dropped only with fnc1, so "(01)12345" encodes "0112345". The emptiness
        // check is on this stripped text, so "()" with fnc1 throws.
        String toEncode = fnc1 ? data.replace("(", "").replace(")", "") : data;
        if (toEncode.length() == 0) {
            throw new BarcodeException("Data to encode cannot be empty");
        }
        this.values = encodeValues(toEncode);
    }

    public String getLabel() {
        return label;
    }

    /**
     * The symbol values from the start character to the last data symbol (no checksum, no stop).
     */
    int[] getValues() {
        return values;
    }

    private int[] encodeValues(String text) throws BarcodeException {
        // Any character above 127 rejects the whole text before encoding starts. Every character
        // from 0 to 127 can be reached through sets A and B.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 127) {
                throw new BarcodeException("Code 128 cannot encode character '" + text.charAt(i) + "'");
            }
        }
        List list = new ArrayList();
        encode(text, list);
        int[] res = new int[list.size()];
        for (int i = 0; i < res.length; i++) {
            res[i] = ((Integer) list.get(i)).intValue();
        }
        return res;
    }

    private void addFnc1(List list) {
        if (fnc1) {
            list.add(new Integer(FNC1));
        }
    }

    /**
     * Set A places control characters 0–31 at values 64–95 and characters 32–95 at 0–63. For
     * example, tab (9) gives 73 and 'A' gives 33.
     */
    private static int valueInA(char c) {
        return c < 32 ? c + 64 : c - 32;
    }

    /**
     * Returns the length of the digit run starting at from, which is 0 when that character is not
     * a digit.
     */
    private static int digitRun(String text, int from) {
        int i = from;
        while (i < text.length() && text.charAt(i) >= '0' && text.charAt(i) <= '9') {
            i++;
        }
        return i - from;
    }

    /**
     * Set A when a control character comes before any lower case letter, else set B.
     */
    private static int chooseAB(String text, int from) {
        // "ab\n" gives B because 'a' comes first, and "AB\n" gives A; text with neither kind of
        // character gives B.
        for (int i = from; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 32) {
                return CODE_A;
            }
            if (c >= 96) {
                return CODE_B;
            }
        }
        return CODE_B;
    }

    private void encode(String text, List list) {
        int len = text.length();
        int run = digitRun(text, 0);
        int set;
        // A CODE_C request starts in C when there are at least two leading digits. CODE_AUTO
        // starts in C for four or more leading digits, or when the whole text is an even digit run
        // such as "12"; "123" starts in B. Otherwise, A and B requests keep their set unless the
        // first character cannot be held in it, and CODE_AUTO looks ahead with chooseAB.
        if (type == CODE_C ? run >= 2 : type == CODE_AUTO && (run >= 4 || (run == len && run >= 2 && run % 2 == 0))) {
            set = CODE_C;
        } else if (type == CODE_A) {
            set = text.charAt(0) >= 96 ? CODE_B : CODE_A;
        } else if (type == CODE_B) {
            set = text.charAt(0) < 32 ? CODE_A : CODE_B;
        } else {
            set = chooseAB(text, 0);
        }
        list.add(new Integer(set == CODE_C ? START_C : set == CODE_A ? START_A : START_B));
        // FNC1 is added only here, directly after the start.
        addFnc1(list);
        int i = 0;
        while (i < len) {
            char c = text.charAt(i);
            if (set == CODE_C) {
                // Two digits form one value from 00 to 99; a lone digit or a non-digit ends set C.
                if (digitRun(text, i) >= 2) {
                    list.add(new Integer(Integer.parseInt(text.substring(i, i + 2))));
                    i += 2;
                    continue;
                }
                // On leaving set C, a requested A or B is resumed when the character fits it, and
                // otherwise chooseAB decides. The character itself is encoded on the next pass of
                // the loop.
                set = type == CODE_A && c < 96 ? CODE_A : type == CODE_B && c >= 32 ? CODE_B : chooseAB(text, i);
                list.add(new Integer(set == CODE_A ? SWITCH_TO_A_FROM_C : SWITCH_TO_B_FROM_C));
                continue;
            }
            run = digitRun(text, i);
            // Switching into C mid-text happens only for AUTO and C requests, and only for runs of
            // 4 or more digits; shorter runs stay in A or B. For "AB12345", the values are 104, 33
            // and 34, then '1' as 17 in B, then SWITCH_TO_C 99, then 23 and 45.
            if (type != CODE_A && type != CODE_B && run >= 4) {
                if (run % 2 != 0) {
                    // One digit stays in the current set so the rest pairs up.
                    list.add(new Integer(set == CODE_A ? valueInA(c) : c - 32));
                    i++;
                }
                set = CODE_C;
                list.add(new Integer(SWITCH_TO_C));
                continue;
            }
            // Characters from 96 up cannot be held in A, and control characters cannot be held in
            // B. The set therefore changes before the character is encoded and stays changed for
            // the characters that follow.
            if (set == CODE_A && c >= 96) {
                set = CODE_B;
                list.add(new Integer(SWITCH_TO_B_FROM_A));
            } else if (set == CODE_B && c < 32) {
                set = CODE_A;
                list.add(new Integer(SWITCH_TO_A_FROM_B));
            }
            list.add(new Integer(set == CODE_A ? valueInA(c) : c - 32));
            i++;
        }
    }

    /**
     * (start value + sum of position times value) mod 103, positions counted from 1 after the
     * start character.
     */
    int checksumValue() {
        // For "AB" in set B, the values are 104, 33 and 34, so the sum is 104 + 1·33 + 2·34 = 205,
        // and 205 % 103 = 102. FNC1 and switch symbols are weighted like data.
        int sum = values[0];
        for (int i = 1; i < values.length; i++) {
            sum += i * values[i];
        }
        return sum % 103;
    }

    /**
     * Turns a value's digit string into element widths, bar first. A value outside 0–106 throws
     * ArrayIndexOutOfBoundsException.
     */
    static int[] bars(int value) {
        String p = PATTERNS[value];
        int[] res = new int[p.length()];
        for (int i = 0; i < res.length; i++) {
            res[i] = p.charAt(i) - '0';
        }
        return res;
    }

    protected Module getPreAmble() {
        return new CodeChangeModule(bars(values[0]), values[0]);
    }

    protected Module[] encodeData() {
        // values[0] is the preamble, so data modules start at index 1 and include FNC1 and switch
        // symbols. Every value of 99 and above becomes a CodeChangeModule.
        Module[] modules = new Module[values.length - 1];
        for (int i = 1; i < values.length; i++) {
            int v = values[i];
            Module m = v >= 99 ? new CodeChangeModule(bars(v), v) : new Module(bars(v));
            modules[i - 1] = m;
        }
        return modules;
    }

    protected Module calculateChecksum() {
        // Recomputed from values on each call.
        return new Module(bars(checksumValue()));
    }

    protected Module getPostAmble() {
        return new Module(bars(STOP));
    }
}
