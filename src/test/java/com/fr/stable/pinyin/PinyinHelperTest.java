/*
 * Checks Chinese character detection for single characters and for strings, and lookup of pinyin
 * without tones for one character.
 */
package com.fr.stable.pinyin;

import org.junit.Assert;
import org.junit.Test;

public class PinyinHelperTest {

    @Test
    public void chineseDetection() {
        Assert.assertTrue(PinyinHelper.isChinese('北'));
        Assert.assertFalse(PinyinHelper.isChinese('b'));
        Assert.assertTrue(ChineseHelper.containChinese("abc京"));
        Assert.assertFalse(ChineseHelper.containChinese("abc123"));
        // Null input counts as containing no Chinese.
        Assert.assertFalse(ChineseHelper.containChinese(null));
    }

    @Test
    public void pinyinWithoutTone() {
        Assert.assertEquals("bei", PinyinHelper.convertToPinyinArray('北', PinyinFormat.WITHOUT_TONE)[0]);
        // Without tones, the ü sound is written as v. A character that is not Chinese gives null
        // rather than an empty array.
        Assert.assertEquals("lv", PinyinHelper.convertToPinyinArray('绿', PinyinFormat.WITHOUT_TONE)[0]);
        Assert.assertNull(PinyinHelper.convertToPinyinArray('a', PinyinFormat.WITHOUT_TONE));
    }
}
