/*
 * Static helpers for cell values: text and number conversion, evaluating a formula value with a
 * Calculator and writing files into a zip stream. objectToString, objectToNumber, replaceAllString
 * and resolveOtherValue only forward to other utility classes; the rest do their own work. No
 * state is kept, so the methods can be called in any order.
 */
package com.fr.base;

import com.fr.data.DataUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 常用的值转换和文件工具
 */
public class Utils {

    private Utils() {
    }

    /**
     * 对象转成文本
     *
     * @param obj 对象
     * @return 文本
     */
    public static String objectToString(Object obj) {
        return GeneralUtils.objectToString(obj);
    }

    /**
     * 对象转成数字
     *
     * @param obj 对象
     * @param returnNull 不能转换时是否返回null, 否则返回0
     * @return 数字
     */
    public static Number objectToNumber(Object obj, boolean returnNull) {
        return GeneralUtils.objectToNumber(obj, returnNull);
    }

    /**
     * 文本转成数字: 整数在int范围内为Integer, 在long范围内为Long, 更大的为BigInteger, 带小数或指数的为Double
     * 例如" 12 "得到12, "1.5"得到1.5, "abc"得到null
     *
     * @param str 文本
     * @return 数字, 不是数字时为null
     */
    public static Number string2Number(String str) {
        if (str == null) {
            return null;
        }
        // Blanks around the text are dropped first, so input that is all blanks gives null.
        String text = str.trim();
        if (text.length() == 0) {
            return null;
        }
        // Whole numbers are sized by bitLength, which excludes the sign: 2147483647 has 31 bits
        // and stays Integer, 2147483648 has 32 and becomes Long, and -2147483648 has 31 and stays
        // Integer.
        if (text.matches("^[+-]?\\d+$")) {
            BigInteger bi = new BigInteger(text.startsWith("+") ? text.substring(1) : text);
            if (bi.bitLength() < 32) {
                return new Integer(bi.intValue());
            }
            if (bi.bitLength() < 64) {
                return new Long(bi.longValue());
            }
            return bi;
        }
        // Accepts forms such as "1.", ".5" and "-2.5e3", and "1E5" parses to 100000.0, while
        // "1,000" or "abc" fall through to null.
        if (text.matches("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?$")) {
            return new Double(Double.parseDouble(text));
        }
        return null;
    }

    /**
     * 小数转成文本, 不用科学计数法, 没有多余的0, 例如1.0得到"1", 0.00001得到"0.00001", 1.5E10得到"15000000000"
     *
     * @param d 小数
     * @return 文本
     */
    public static String doubleToString(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return Double.toString(d);
        }
        // Negative zero also equals 0 here and gives "0".
        if (d == 0) {
            return "0";
        }
        // Building from Double.toString keeps 0.1 as 0.1 instead of its exact binary expansion;
        // 100.0 strips to 1E+2, which toPlainString prints as "100".
        BigDecimal bd = new BigDecimal(Double.toString(d)).stripTrailingZeros();
        return bd.toPlainString();
    }

    /**
     * 替换文本中所有出现的字符串(不是正则表达式)
     *
     * @param str 文本
     * @param oldStr 被替换的字符串
     * @param newStr 新字符串
     * @return 替换后的文本
     */
    public static String replaceAllString(String str, String oldStr, String newStr) {
        return StableUtils.replaceAllString(str, oldStr, newStr);
    }

    /**
     * 值是公式时用算子计算, 结果存入公式并返回; 不是公式时原样返回
     *
     * @param value 值
     * @param calculator 算子
     * @return 计算结果
     */
    public static Object dealFormulaValue(Object value, Calculator calculator) {
        if (!(value instanceof Formula)) {
            return value;
        }
        Formula formula = (Formula) value;
        // On an evaluation error the error is logged, and null is both stored as the formula's
        // result and returned.
        Object result = null;
        try {
            result = calculator.eval(formula.getContent());
        } catch (UtilEvalError e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        formula.setResult(result);
        return result;
    }

    /**
     * 文件、Clob、Blob、二进制等单元格值转成可以画出的图片或文本
     *
     * @param value 值
     * @param isShowAsImage 是否显示为图片
     * @return 转换后的值
     */
    public static Object resolveOtherValue(Object value, boolean isShowAsImage) {
        return DataUtils.resolveOtherValue(value, isShowAsImage, false, null);
    }

    /**
     * 把文件或目录压缩到zip输出流, 目录按层次写入.
     * Each new entry closes the one before it; the last entry is left open, and the caller
     * closes it (closeEntry) before closing the stream.
     *
     * @param out zip输出流
     * @param file 文件或目录
     * @param base 在zip中的路径, 为null时目录的内容放在zip的根下
     * @throws IOException 读写出错
     */
    public static void zip(ZipOutputStream out, File file, String base) throws IOException {
        if (file.isDirectory()) {
            // A null or empty base writes no directory entry and puts the children at the zip root
            // under their own names; otherwise the entry ends in a slash and the children become
            // base/child.
            String prefix = base == null || base.length() == 0 ? "" : base + "/";
            if (prefix.length() > 0) {
                out.putNextEntry(new ZipEntry(prefix));
            }
            File[] children = file.listFiles();
            // listFiles gives null when the directory can't be listed; the directory entry already
            // written stays, with nothing under it.
            if (children == null) {
                return;
            }
            for (int i = 0; i < children.length; i++) {
                zip(out, children[i], prefix + children[i].getName());
            }
        } else {
            // A null base names the entry after the file itself, so a lone file lands at the zip
            // root.
            out.putNextEntry(new ZipEntry(base == null ? file.getName() : base));
            InputStream in = new FileInputStream(file);
            try {
                // Only the n bytes read each time are written; the finally block closes the input
                // even when copying fails.
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
        }
    }
}
