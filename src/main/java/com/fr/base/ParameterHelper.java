/*
 * Finds and fills ${...} expressions in text. analyze4Parameters takes each ${...} span, with its
 * end found by TemplateUtils.expressionEnd, and scans the formula inside with a small tokenizer.
 * The tokenizer tracks quotes, parentheses and dataset calls to tell parameter names apart from
 * function, member, column and cell names. The rendering methods build a name space from the given
 * parameters and pass the text to TemplateUtils.renderTpl, using either a new calculator or the
 * calculator of the sheet being computed.
 */
package com.fr.base;

import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.NameSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 带参数的文本(sql语句、文件路径、url等): 文本中${...}里的公式用参数计算后代入,
 * 例如"select * from t where area='${area}'"
 */
public class ParameterHelper {

    private static final String START = "${";

    private ParameterHelper() {
    }

    /**
     * 分析文本中${...}的公式用到的参数, 按第一次出现的顺序, 名字忽略大小写不重复, 值为空字符串
     * 公式里的函数名、数据集名和数据集函数里的列名、字符串、数字、true/false/null/nofilter不是参数,
     * 参数名前的$去掉
     *
     * @param text 文本
     * @param includeColumnRow 单元格引用(如A1)是否也算在内, 求依赖时为true
     * @return 参数
     */
    public static Parameter[] analyze4Parameters(String text, boolean includeColumnRow) {
        List names = new ArrayList();
        if (text != null) {
            int from = 0;
            int start;
            while ((start = text.indexOf(START, from)) != -1) {
                // The scan starts just after the two characters of ${; a -1 means the expression
                // never closes, and the rest of the text is ignored.
                int end = TemplateUtils.expressionEnd(text, start + START.length());
                if (end == -1) {
                    break;
                }
                collectNames(text.substring(start + START.length(), end), includeColumnRow, names);
                // Resuming after the closing position keeps a ${ inside one expression from being
                // read as the start of another.
                from = end + 1;
            }
        }
        Parameter[] ps = new Parameter[names.size()];
        for (int i = 0; i < ps.length; i++) {
            ps[i] = new Parameter((String) names.get(i));
        }
        return ps;
    }

    /**
     * 用参数计算文本中的${...}, 使用新建的算子
     *
     * @param text 文本
     * @param ps 参数
     * @return 代入参数后的文本
     */
    public static String analyze4Templatee(String text, ParameterProvider[] ps) {
        // The quick check returns the text itself, null included, without creating a calculator
        // when there is nothing to fill.
        if (text == null || text.indexOf(START) == -1) {
            return text;
        }
        return render(Calculator.createCalculator(), text, ps);
    }

    /**
     * 用参数计算文本中的${...}, 正在计算报表时使用当前的算子, 公式里可以用当前模板的数据集等;
     * 否则使用新建的算子
     *
     * @param text 文本
     * @param ps 参数
     * @return 代入参数后的文本
     */
    public static String analyzeCurrentContextTableData4Templatee(String text, ParameterProvider[] ps) {
        if (text == null || text.indexOf(START) == -1) {
            return text;
        }
        Calculator calculator = null;
        // A new calculator is used both when no sheet is being computed and when the current sheet
        // has no calculator.
        DataModelCreator creator = SynchronizedLiveDataModelUtils.getSheetExecuter();
        if (creator != null) {
            calculator = creator.getCurrentCalculator();
        }
        if (calculator == null) {
            calculator = Calculator.createCalculator();
        }
        return render(calculator, text, ps);
    }

    private static String render(Calculator calculator, String text, ParameterProvider[] ps) {
        if (text == null || text.indexOf(START) == -1) {
            return text;
        }
        // The formulas reach the values in ps by name through this name space;
        // ParameterMapNameSpace sets the lookup order.
        NameSpace ns = ParameterMapNameSpace.create(ps);
        return TemplateUtils.renderTpl(calculator, text, ns);
    }

    /**
     * 从一个公式中找出参数名加入names
     */
    private static void collectNames(String formula, boolean includeColumnRow, List names) {
        int len = formula.length();
        // 数据集函数(ds1.select(...))参数表的括号深度, 这些括号里只有带$的名字是参数
        List dsCallDepths = new ArrayList();
        int depth = 0;
        int i = 0;
        while (i < len) {
            char c = formula.charAt(i);
            // Quoted text is skipped whole, including any word inside it that looks like a name;
            // an unclosed quote skips to the end of the formula.
            if (c == '"' || c == '\'') {
                int close = formula.indexOf(c, i + 1);
                i = close == -1 ? len : close + 1;
            } else if (c == '(') {
                depth++;
                i++;
            } else if (c == ')') {
                // This is checked before depth is lowered, because the ) that closes a dataset
                // call is read at the depth pushed for it. E.g. in ds1.select(col, $p) the (
                // raises depth to 1, which equals the pushed 1, and its ) pops the entry.
                if (!dsCallDepths.isEmpty() && ((Integer) dsCallDepths.get(dsCallDepths.size() - 1)).intValue() == depth) {
                    dsCallDepths.remove(dsCallDepths.size() - 1);
                }
                depth--;
                i++;
            } else if (Character.isDigit(c)) {
                // 数字, 包括小数点和科学计数
                while (i < len && (Character.isLetterOrDigit(formula.charAt(i)) || formula.charAt(i) == '.')) {
                    i++;
                }
            } else if (isNameStart(c)) {
                int s = i;
                while (i < len && isNamePart(formula.charAt(i))) {
                    i++;
                }
                String token = formula.substring(s, i);
                char prev = previousChar(formula, s);
                char next = nextChar(formula, i);
                // A $ name followed by a dot is not taken as a dataset; it falls through to the
                // checks below.
                if (next == '.' && !token.startsWith("$")) {
                    // 数据集名, 后面是数据集函数
                    int nameEnd = skipSpaces(formula, i + 1);
                    int fnEnd = nameEnd;
                    while (fnEnd < len && isNamePart(formula.charAt(fnEnd))) {
                        fnEnd++;
                    }
                    // Only a dataset name followed by an identifier and ( opens a column context,
                    // and i then jumps past the function name so that name is not collected. With
                    // no (, as in ds1.col, scanning resumes after the dataset name and the member
                    // is dropped by the prev == '.' check.
                    if (fnEnd > nameEnd && nextChar(formula, fnEnd) == '(') {
                        dsCallDepths.add(new Integer(depth + 1));
                        i = fnEnd;
                    }
                    continue;
                }
                // E.g. SUM in SUM(a) is skipped by next == '(' and len in x.len by prev == '.',
                // while a is still collected.
                if (next == '(' || prev == '.') {
                    // 函数名或成员名
                    continue;
                }
                if (!dsCallDepths.isEmpty() && !token.startsWith("$")) {
                    // 数据集函数里的列名
                    continue;
                }
                addName(token, includeColumnRow, names);
            } else {
                i++;
            }
        }
    }

    private static void addName(String token, boolean includeColumnRow, List names) {
        String name = token;
        // Every leading $ is removed, so $$p and $p both give p.
        while (name.startsWith("$")) {
            name = name.substring(1);
        }
        if (name.length() == 0) {
            return;
        }
        String lower = name.toLowerCase(Locale.ENGLISH);
        if ("true".equals(lower) || "false".equals(lower) || "null".equals(lower) || "nofilter".equals(lower)) {
            return;
        }
        // 单元格引用与公式解析一致: A1 $A$1 A$1 ab12 是单元格, $A1 是参数
        if (!(token.startsWith("$") && token.indexOf('$', 1) < 0) && ColumnRowLiteral.parse(token) != null) {
            if (!includeColumnRow) {
                return;
            }
            name = token.replaceAll("\\$", "").toUpperCase(Locale.ENGLISH);
        }
        // The case-insensitive linear check keeps the first spelling seen; e.g. Area then AREA
        // gives one parameter named Area.
        for (int i = 0; i < names.size(); i++) {
            if (name.equalsIgnoreCase((String) names.get(i))) {
                return;
            }
        }
        names.add(name);
    }

    private static boolean isNameStart(char c) {
        return c == '$' || c == '_' || Character.isLetter(c);
    }

    private static boolean isNamePart(char c) {
        return c == '$' || c == '_' || Character.isLetterOrDigit(c);
    }

    private static int skipSpaces(String s, int from) {
        int i = from;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static char nextChar(String s, int from) {
        int i = skipSpaces(s, from);
        // Zero stands for no character, so the end of the formula never matches '.' or '('.
        return i < s.length() ? s.charAt(i) : 0;
    }

    private static char previousChar(String s, int before) {
        int i = before - 1;
        while (i >= 0 && Character.isWhitespace(s.charAt(i))) {
            i--;
        }
        return i >= 0 ? s.charAt(i) : 0;
    }
}
