/*
 * Static helpers that run the parser on formula text and walk the resulting tree.
 * relatedColumnRowArray parses the formula and visits every node. It collects cell coordinates as
 * "column,row" keys in an insertion-ordered set, then turns the keys back into ColumnRow objects.
 */
package com.fr.stable.script;

import com.fr.parser.FRLexer;
import com.fr.parser.FRParser;
import com.fr.stable.ColumnRow;
import antlr.ANTLRException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CalculatorUtils {

    private CalculatorUtils() {
    }

    /**
     * 解析公式
     * @param statement 公式, 可以带开头的"="
     * @return 表达式
     * @throws ANTLRException 语法错误
     */
    public static Expression parse(String statement) throws ANTLRException {
        // A null statement is parsed as empty text instead of failing.
        if (statement == null) {
            statement = "";
        }
        String text = statement;
        // Only a leading "=" after trimming is stripped, and then the trimmed text is parsed;
        // without "=" the untrimmed text goes to the lexer.
        if (statement.trim().startsWith("=")) {
            text = statement.trim().substring(1);
        }
        return new FRParser(new FRLexer(new StringReader(text))).parse();
    }

    /**
     * 公式引用到的本sheet单元格, 区域A1:B2展开为其中每一格, 层次坐标中的格子也算.
     * 其它sheet或块里的引用不算.
     * @param formula 公式, 可以带开头的"="
     * @return 不重复的单元格, 按出现顺序
     * @throws ANTLRException 语法错误
     */
    public static ColumnRow[] relatedColumnRowArray(String formula) throws ANTLRException {
        Expression exp = parse(formula);
        // The insertion-ordered set drops repeats but keeps first-seen order, so "=A1+A1" yields
        // one cell.
        final Set set = new LinkedHashSet();
        exp.traversal(new Node.NodeVisitor() {
            public void visit(Node node) {
                if (node instanceof ColumnRowRange) {
                    ColumnRowRange range = (ColumnRowRange) node;
                    ColumnRowLiteral from = range.getFrom();
                    // A single-cell range has a null to, so from serves as both corners. The
                    // min/max step makes B2:A1 cover the same cells as A1:B2: columns 0..1 and
                    // rows 0..1 give four keys.
                    ColumnRowLiteral to = range.getTo() == null ? from : range.getTo();
                    int c1 = Math.min(from.getColumn(), to.getColumn());
                    int c2 = Math.max(from.getColumn(), to.getColumn());
                    int r1 = Math.min(from.getRow(), to.getRow());
                    int r2 = Math.max(from.getRow(), to.getRow());
                    for (int c = c1; c <= c2; c++) {
                        for (int r = r1; r <= r2; r++) {
                            set.add(c + "," + r);
                        }
                    }
                } else if (node instanceof ColumnRowLiteral) {
                    ColumnRowLiteral literal = (ColumnRowLiteral) node;
                    set.add(literal.getColumn() + "," + literal.getRow());
                }
            }
        });
        List list = new ArrayList();
        Object[] keys = set.toArray();
        for (int i = 0; i < keys.length; i++) {
            // Splitting the key recovers the column and row; the string form lets the set compare
            // coordinates by value.
            String[] cr = ((String) keys[i]).split(",");
            list.add(ColumnRow.valueOf(Integer.parseInt(cr[0]), Integer.parseInt(cr[1])));
        }
        return (ColumnRow[]) list.toArray(new ColumnRow[list.size()]);
    }
}
