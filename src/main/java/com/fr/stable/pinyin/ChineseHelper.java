/*
 * Scans the text one char at a time and stops at the first char that PinyinHelper counts as Han
 * script; a null or empty text gives false.
 */
package com.fr.stable.pinyin;

/**
 * 中文文本的判断
 */
public class ChineseHelper {

    private ChineseHelper() {
    }

    /**
     * 文本中是否有汉字
     * @param str 文本, 可以为null
     * @return 有汉字则返回true
     */
    public static boolean containChinese(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (PinyinHelper.isChinese(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
