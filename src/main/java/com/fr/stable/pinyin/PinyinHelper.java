/*
 * Classifies characters as Han script and looks up their readings through pinyin4j. Every
 * PinyinFormat is mapped to one fixed pinyin4j output format: lower case, no tone marks, and ü
 * written as v.
 */
package com.fr.stable.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音, 读音来自pinyin4j
 */
public class PinyinHelper {

    private PinyinHelper() {
    }

    /**
     * 是否汉字
     * @param c 字符
     * @return 是汉字则返回true
     */
    public static boolean isChinese(char c) {
        // Uses the Unicode script of the char, so a Han ideograph counts even when pinyin4j has no
        // reading for it.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * 一个汉字的全部读音(多音字有多个), 按格式输出
     * @param c 字符
     * @param format 格式
     * @return 读音, 不是汉字或没有读音时返回null
     */
    public static String[] convertToPinyinArray(char c, PinyinFormat format) {
        try {
            String[] res = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, toOutputFormat(format));
            // pinyin4j gives null for a char that is not Han; an empty array is also turned into
            // null, so callers need to test only for null. A char with several readings returns
            // all of them.
            return res == null || res.length == 0 ? null : res;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Turns pinyin4j's checked format-combination error into an unchecked one, keeping
            // only its message.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private static HanyuPinyinOutputFormat toOutputFormat(PinyinFormat format) {
        // A new output format object is built on each call, so no format state is shared between
        // calls.
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        outputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
        return outputFormat;
    }
}
