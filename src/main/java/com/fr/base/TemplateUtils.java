/*
 * Expands ${...} placeholders in template text: renderWith scans for each "${", uses expressionEnd
 * to find the matching closing brace, and hands the inner text to a Resolver that returns the
 * replacement or null to keep the placeholder as written. The public methods differ only in their
 * resolver: a lookup in a key/value map, formula evaluation with a Calculator, or a mix where map
 * entries win and other text is evaluated with the map pushed as a name space. Methods that push a
 * name space remove it in finally, so the calculator is left as it was even on failure.
 * readTemplate2String and dealWithTemplate load a classpath template and write the rendered
 * result.
 */
package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.script.Calculator;
import com.fr.stable.Primitive;
import com.fr.stable.script.NameSpace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板文本: 文本中的${...}在输出时换成值
 * 按名字替换时${名字}换成给定的值; 用算子计算时${...}里的内容是公式, 换成公式的结果
 */
public class TemplateUtils {

    /**
     * Its length of 2 is what turns a "${" position into the start of the expression text.
     */
    private static final String START = "${";
    /**
     * Only dealWithTemplate uses this encoding; readTemplate2String callers pass their own.
     */
    private static final String DEFAULT_TEMPLATE_CHARSET = "GBK";

    private TemplateUtils() {
    }

    /**
     * 取${...}的值的方式
     */
    private interface Resolver {
        /**
         * @param expression ${和}之间的文本
         * @return 替换的文本, null表示保留原文
         */
        String resolve(String expression) throws Exception;
    }

    /**
     * 找到与${配对的}, 跳过引号中的文本和成对的{}
     *
     * @param text 文本
     * @param contentStart ${之后的第一个位置
     * @return }的位置, 没有配对时为-1
     */
    static int expressionEnd(String text, int contentStart) {
        // Depth starts at 1 because the opening brace of "${" is already consumed; for "${a{b}c}"
        // with contentStart 2, the brace at 3 raises depth to 2, the one at 5 lowers it to 1, and
        // the one at 7 reaches 0 and is returned.
        int depth = 1;
        // Holds the quote character that opened the current quoted run, or 0 outside one; only the
        // same character closes it, so in "${'}'}" the quoted brace is skipped.
        char quote = 0;
        for (int i = contentStart, len = text.length(); i < len; i++) {
            char c = text.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        // Reached when the text ends first, including when a quote is never closed.
        return -1;
    }

    private static String renderWith(String tpl, Resolver resolver) throws Exception {
        // Returns the same reference for null or placeholder-free text, so no buffer is built in
        // the common case.
        if (tpl == null || tpl.indexOf(START) == -1) {
            return tpl;
        }
        StringBuffer sb = new StringBuffer(tpl.length());
        int from = 0;
        int start;
        while ((start = tpl.indexOf(START, from)) != -1) {
            int end = expressionEnd(tpl, start + START.length());
            if (end == -1) {
                break;
            }
            sb.append(tpl, from, start);
            String replaced = resolver.resolve(tpl.substring(start + START.length(), end));
            // A null from the resolver keeps the whole "${...}" including both braces.
            sb.append(replaced == null ? tpl.substring(start, end + 1) : replaced);
            // Scanning resumes after the closing brace, so replacement text is never rescanned and
            // a "${" inside a value stays literal.
            from = end + 1;
        }
        sb.append(tpl.substring(from));
        return sb.toString();
    }

    /**
     * 值转成输出的文本, null为空字符串, 小数不用科学计数法也没有多余的0(4.0为"4")
     */
    static String valueToText(Object value) {
        // Primitive.NULL is treated like Java null, so neither prints as text.
        if (value == null || value == Primitive.NULL) {
            return "";
        }
        // Float is widened to double first, so both print without exponent or trailing zeros, e.g.
        // 4.0 becomes "4".
        if (value instanceof Double || value instanceof Float) {
            return Utils.doubleToString(((Number) value).doubleValue());
        }
        return Utils.objectToString(value);
    }

    /**
     * 用新建的算子计算模板中的公式
     *
     * @param tpl 模板
     * @return 结果文本
     * @throws Exception 公式计算出错
     */
    public static String render(String tpl) throws Exception {
        // A fresh calculator per call means formulas see no caller parameters or name spaces.
        return render(tpl, Calculator.createCalculator());
    }

    /**
     * 用算子计算模板中${...}的公式, 结果代入模板
     * 例如参数a为3时"id=${a+1}"得到"id=4"
     *
     * @param tpl 模板
     * @param calculator 算子
     * @return 结果文本
     * @throws Exception 公式计算出错
     */
    public static String render(String tpl, final Calculator calculator) throws Exception {
        return renderWith(tpl, new Resolver() {
            public String resolve(String expression) throws Exception {
                // A blank "${ }" yields an empty string without calling eval.
                if (expression.trim().length() == 0) {
                    return "";
                }
                // An exception from eval propagates and the partly built result is discarded.
                return valueToText(calculator.eval(expression));
            }
        });
    }

    /**
     * ${key}换成value, 其他的${...}保持不变
     *
     * @param tpl 模板
     * @param key 名字
     * @param value 值
     * @return 结果文本
     */
    public static String render(String tpl, String key, String value) {
        return render(tpl, new String[]{key}, new String[]{value});
    }

    /**
     * ${keys[i]}换成values[i], 其他的${...}保持不变
     * 例如render("DELETE FROM ${table} ${where}", {"table","where"}, {"T", ""})得到"DELETE FROM T "
     *
     * @param tpl 模板
     * @param keys 名字
     * @param values 值, 与名字一一对应
     * @return 结果文本
     */
    public static String render(String tpl, String[] keys, String[] values) {
        // A later duplicate key overwrites an earlier one; when values is null or shorter than
        // keys, the missing ones map to null and render as "".
        final Map map = new HashMap();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values != null && i < values.length ? values[i] : null);
        }
        try {
            return renderWith(tpl, new Resolver() {
                public String resolve(String expression) {
                    String key = expression.trim();
                    // Keys are compared to the trimmed expression, so "${ table }" matches
                    // "table"; unknown names return null and stay in the text for a later pass.
                    if (!map.containsKey(key)) {
                        return null;
                    }
                    Object value = map.get(key);
                    return value == null ? "" : value.toString();
                }
            });
        } catch (Exception e) {
            // 按名字替换不会出错
            FRLogger.getLogger().error(e.getMessage(), e);
            // On failure the original template comes back unchanged.
            return tpl;
        }
    }

    /**
     * 用算子计算模板中的公式, 某个公式出错时记日志, 该处换成空字符串
     *
     * @param calculator 算子
     * @param tpl 模板
     * @return 结果文本
     */
    public static String renderTpl(final Calculator calculator, String tpl) {
        try {
            return renderWith(tpl, new Resolver() {
                public String resolve(String expression) {
                    // Here an error in one placeholder only empties that spot and rendering
                    // continues with the next.
                    if (expression.trim().length() == 0) {
                        return "";
                    }
                    try {
                        return valueToText(calculator.eval(expression));
                    } catch (Exception e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                        return "";
                    }
                }
            });
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return tpl;
        }
    }

    /**
     * 临时压入名字空间后计算模板中的公式, 见renderTpl(Calculator, String)
     *
     * @param calculator 算子
     * @param tpl 模板
     * @param nameSpace 名字空间
     * @return 结果文本
     */
    public static String renderTpl(Calculator calculator, String tpl, NameSpace nameSpace) {
        // The name space stays pushed for the whole render and is removed in finally, even on an
        // exception.
        calculator.pushNameSpace(nameSpace);
        try {
            return renderTpl(calculator, tpl);
        } finally {
            calculator.removeNameSpace(nameSpace);
        }
    }

    /**
     * 以Map为参数计算模板: ${名字}直接取Map中的值, 其他的按公式计算, 公式里可以用Map中的名字
     *
     * @param tpl 模板
     * @param context 名字到值
     * @return 结果文本
     * @throws Exception 公式计算出错
     */
    public static String renderParameter4Tpl(String tpl, final Map context) throws Exception {
        // Checked here as well so no calculator or name space is created for text with no
        // placeholders.
        if (tpl == null || tpl.indexOf(START) == -1) {
            return tpl;
        }
        final Calculator calculator = Calculator.createCalculator();
        // The map is exposed as a name space so formulas can use its names, e.g. with a=3 the text
        // "${a+1}" is evaluated rather than looked up.
        NameSpace ns = ParameterMapNameSpace.create(context);
        calculator.pushNameSpace(ns);
        try {
            return renderWith(tpl, new Resolver() {
                public String resolve(String expression) throws Exception {
                    String key = expression.trim();
                    if (key.length() == 0) {
                        return "";
                    }
                    if (context != null && context.containsKey(key)) {
                        Object value = context.get(key);
                        // A FormulaProvider value is not printed directly; the expression text
                        // falls through to eval.
                        if (!(value instanceof com.fr.stable.FormulaProvider)) {
                            return valueToText(value);
                        }
                    }
                    return valueToText(calculator.eval(expression));
                }
            });
        } finally {
            calculator.removeNameSpace(ns);
        }
    }

    /**
     * 读取类路径下的模板文件
     *
     * @param resource 路径, 例如/com/fr/js/parameterScript.tpl
     * @param charset 文件编码
     * @return 文件内容, 找不到或读取出错时记日志并返回空字符串
     */
    public static String readTemplate2String(String resource, String charset) {
        // A leading slash makes the lookup start at the classpath root instead of this class's
        // package.
        String path = resource.startsWith("/") ? resource : "/" + resource;
        InputStream in = TemplateUtils.class.getResourceAsStream(path);
        if (in == null) {
            FRLogger.getLogger().error("Template not found: " + resource);
            return "";
        }
        try {
            // All bytes are collected before decoding so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // An unknown charset name raises UnsupportedEncodingException, an IOException, so it
            // is logged by the catch below.
            return new String(out.toByteArray(), charset);
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return "";
        } finally {
            try {
                // Runs on every path after the stream was opened, including a read failure.
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * 按钮等控件文字的国际化模板: 以"="开头的公式i18n("键"),
     * 输出时由Repository.i18n按请求的语言翻译
     *
     * @param key 国际化的键
     * @return 模板
     */
    public static String i18nTpl(String key) {
        // For key "OK" the result is =i18n("OK").
        return "=i18n(\"" + key + "\")";
    }

    /**
     * 读取类路径下的模板(GBK编码), 以Map为参数计算后写出
     *
     * @param resource 模板路径
     * @param writer 输出
     * @param map 名字到值
     * @throws IOException 输出出错或模板计算出错
     */
    public static void dealWithTemplate(String resource, Writer writer, Map map) throws IOException {
        // A missing template reads as "", which renders unchanged, so the writer receives an empty
        // string.
        String tpl = readTemplate2String(resource, DEFAULT_TEMPLATE_CHARSET);
        String result;
        try {
            // A null map becomes an empty one before it is used for lookups and the name space.
            result = renderParameter4Tpl(tpl, map == null ? new HashMap() : map);
        } catch (Exception e) {
            // Formula errors are wrapped so callers handle a single IOException type, keeping the
            // cause.
            throw new IOException(e.getMessage(), e);
        }
        writer.write(result);
    }
}
