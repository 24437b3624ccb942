package com.fr.stable.pinyin;

/**
 * 拼音的输出格式
 */
public enum PinyinFormat {
    /**
     * 小写, 不带声调, ü写作v, 例如 "lv"
     */
    WITHOUT_TONE
}
