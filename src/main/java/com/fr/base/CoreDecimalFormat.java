/*
 * Wraps a DecimalFormat for formatting and parsing while keeping the pattern text exactly as it
 * was given, so it can be written back unchanged. format and parseObject delegate directly.
 * applyPattern updates both the wrapped format and the stored text, so it is the way to change the
 * pattern and keep the two in step.
 */
package com.fr.base;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * 数字格式: 包装一个DecimalFormat并记住用户写的格式文本,
 * 读写XML时用toPattern/applyPattern保存原来的文本
 */
public class CoreDecimalFormat extends Format {

    private DecimalFormat format;
    private String pattern;

    public CoreDecimalFormat() {
        // The default stores an empty pattern, so toString and toPattern return an empty string
        // until applyPattern is called.
        this(new DecimalFormat(), "");
    }

    public CoreDecimalFormat(DecimalFormat format, String pattern) {
        this.format = format == null ? new DecimalFormat() : format;
        this.pattern = pattern == null ? "" : pattern;
    }

    /**
     * 设置格式文本
     *
     * @param pattern 格式文本, 例如#,##0.00
     */
    public void applyPattern(String pattern) {
        // The pattern is applied to the wrapped format first, so an invalid pattern throws before
        // the stored text changes.
        this.format.applyPattern(pattern);
        this.pattern = pattern;
    }

    /**
     * @return 用户写的格式文本
     */
    public String toPattern() {
        return this.pattern;
    }

    /**
     * @return 包装的DecimalFormat
     */
    public DecimalFormat getDecimalFormat() {
        return this.format;
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return this.format.format(obj, toAppendTo, pos);
    }

    public Object parseObject(String source, ParsePosition pos) {
        return this.format.parseObject(source, pos);
    }

    /**
     * 四舍五入(0.5向远离0的方向进位)后格式化, 例如#0.00格式化0.125得到0.13 (DecimalFormat默认得到0.12)
     *
     * @param obj 数字
     * @return 格式化的文本
     */
    public String formatRoundingModeUp(Object obj) {
        // Works on a copy so that the wrapped format's own rounding mode is left unchanged.
        DecimalFormat df = (DecimalFormat) this.format.clone();
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(obj);
    }

    public Object clone() {
        CoreDecimalFormat cloned = (CoreDecimalFormat) super.clone();
        // The wrapped DecimalFormat is copied so the clone can change its pattern without
        // affecting the original; the pattern string is immutable and is shared.
        cloned.format = (DecimalFormat) this.format.clone();
        return cloned;
    }

    public boolean equals(Object obj) {
        return obj instanceof CoreDecimalFormat
                && this.format.equals(((CoreDecimalFormat) obj).format)
                && this.pattern.equals(((CoreDecimalFormat) obj).pattern);
    }

    public int hashCode() {
        return this.format.hashCode();
    }

    public String toString() {
        return this.pattern;
    }
}
