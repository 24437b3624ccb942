/*
 * Rewrites a SELECT so it is meant to return no rows, using NoRecordConverter. It falls back to
 * the input SQL when the input is over MAX_LENGTH, when it cannot be converted, or when the
 * converted text does not parse again.
 */
package com.fr.general.sql;

import com.fr.general.FRLogger;
import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserManager;
import com.fr.general.sql.converter.NoRecordConverter;

import java.io.StringReader;

public class SqlUtils {
    private static CCJSqlParserManager parserManager = new CCJSqlParserManager();
    private static final int MAX_LENGTH = 10000;

    private static String convertToNoRecord(String sql) throws JSQLParserException {
        return NoRecordConverter.convert(sql);
    }

    /**
     * originalSql must be non-null, because isTooLong calls length() on it before anything else.
     */
    public static String tryConvertToNoRecord(String originalSql) {
        // Inputs longer than 10000 characters, for example 10001, skip parsing and are returned
        // unchanged.
        if (isTooLong(originalSql)) {
            return originalSql;
        }
        String retSql = originalSql;
        try {
            String noRecordSql = convertToNoRecord(originalSql);
            // Re-parsing the converted text catches a rewrite that the parser itself would reject;
            // in that case the original is kept and both texts are logged.
            if (isValid(noRecordSql)) {
                retSql = noRecordSql;
            } else {
                retSql = originalSql;
                FRLogger.getLogger().error("Convert To No Record Sql Error:\n" +
                        "        originalSql:" + originalSql + "\n" +
                        "        convertedSql:" + noRecordSql);
            }
        } catch (JSQLParserException e) {
            // 过滤掉解析失败的，仍然采用原始的
        }
        return retSql;
    }

    private static boolean isTooLong(String sql) {
        return sql.length() > MAX_LENGTH;
    }

    private static boolean isValid(String sql) {
        try {
            parserManager.parse(new StringReader(sql));
        } catch (JSQLParserException e) {
            return false;
        }
        return true;
    }

}
