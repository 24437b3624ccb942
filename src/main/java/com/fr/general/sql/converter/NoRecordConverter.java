/*
 * Parses SQL, requires a SELECT, and picks a converter for its body: PlainSelectNoRecordConverter
 * for a single query, UnionNoRecordConverter for a union, and NullNoRecordConverter otherwise.
 * Converters change the parsed tree in place and then print it. Nested bodies go through
 * wrapWithConverter, so the same choice is made at every level.
 */
package com.fr.general.sql.converter;

import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.Union;

import java.io.StringReader;

/**
 * 将查询语句的条件替换为恒假条件，使查询不返回记录
 */
public abstract class NoRecordConverter {
    private static CCJSqlParserManager parserManager = new CCJSqlParserManager();
    protected static final Expression NOT_EQUAL = NotEqual.getInstance();
    private boolean isConverted = false;

    public static String convert(String sql) throws JSQLParserException {
        NoRecordConverter converter = create(sql);
        return converter.getConvertedSql();
    }

    protected static NoRecordConverter create(String sql) throws JSQLParserException {
        Statement statement = parserManager.parse(new StringReader(sql));
        if (!(statement instanceof Select)) {
            // A non-SELECT statement is reported as a parse exception, so callers such as SqlUtils
            // treat it like unparseable SQL and keep the original text.
            throw new JSQLParserException("Not a select statement");
        }
        SelectBody selectBody = ((Select) statement).getSelectBody();
        return wrapWithConverter(selectBody);
    }

    protected static NoRecordConverter wrapWithConverter(SelectBody selectBody) {
        if (selectBody instanceof PlainSelect) {
            return new PlainSelectNoRecordConverter((PlainSelect) selectBody);
        } else if (selectBody instanceof Union) {
            return new UnionNoRecordConverter((Union) selectBody);
        } else {
            return new NullNoRecordConverter(selectBody);
        }
    }

    /**
     * Runs convert() only on the first call for an instance, so a repeat call just prints the
     * already changed tree; nested converters call convert() directly instead.
     */
    protected String getConvertedSql() {
        if (!isConverted) {
            convert();
            isConverted = true;
        }
        return getSql();
    }

    protected abstract String getSql();

    public abstract void convert();
}
