/*
 * Splits one formula into tokens for the parser. The constructor drains the reader into a string
 * once, and nextToken then walks it with a single forward cursor: it skips whitespace and picks
 * the token kind from the first character. Kinds are tried in a fixed order (number, double-quoted
 * string, single-quoted sheet name, #n column index, identifier, two-character operator,
 * one-character operator). Any other character throws TokenStreamException, and once the text is
 * used up every call returns an EOF token with empty text.
 */
package com.fr.parser;

import antlr.CommonToken;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;

import java.io.IOException;
import java.io.Reader;

/**
 * 公式的词法分析. 记号的column为其在公式文本中的起始位置(从0开始).
 */
public class FRLexer implements TokenStream {

    /**
     * EOF reuses ANTLR's end-of-file type, so checks against FRLexer.EOF and Token.EOF_TYPE agree.
     */
    public static final int EOF = Token.EOF_TYPE;
    /** 数字 */
    public static final int NUMBER = 4;
    /** 双引号字符串 */
    public static final int STRING = 5;
    /** 名字: 函数名, 参数($name), 单元格(A1, $A$1) */
    public static final int IDENT = 6;
    /** 单引号括起的sheet名 */
    public static final int SHEET_NAME = 7;
    /** 列序号 #1 */
    public static final int COLUMN_INDEX = 8;
    /** 运算符和标点 */
    public static final int OPERATOR = 9;

    /**
     * These are tried before single characters, so "<=" is one token rather than "<" then "=".
     */
    private static final String[] TWO_CHAR_OPERATORS = {"==", "!=", "<>", "<=", ">=", "&&", "||"};
    /**
     * '!' serves both negation and Sheet!A1 / Block1!A1 references, ':' serves ranges and
     * coordinate offsets, '&' serves &A1 and '.' serves ds1.select.
     */
    private static final String ONE_CHAR_OPERATORS = "+-*/%^=<>!&()[]{},;:.";

    private String text;
    /**
     * The cursor only moves forward, so a lexer instance tokenises its text exactly once.
     */
    private int pos = 0;

    public FRLexer(Reader reader) {
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[1024];
        try {
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (IOException e) {
            // 读不到的部分当作空
        }
        this.text = sb.toString();
    }

    public String getText() {
        return text;
    }

    public Token nextToken() throws TokenStreamException {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        // start is taken after whitespace is skipped, so each token's column points at its first
        // real character, and the EOF column is the text length.
        int start = pos;
        if (pos >= text.length()) {
            return token(EOF, "", start);
        }
        char c = text.charAt(pos);
        // Only a digit starts a number: ".5" lexes as operator "." then number "5", and a leading
        // '-' is a separate operator that the parser turns into a unary minus.
        if (Character.isDigit(c)) {
            return token(NUMBER, readNumber(), start);
        }
        if (c == '"') {
            return token(STRING, readQuoted('"'), start);
        }
        if (c == '\'') {
            return token(SHEET_NAME, readQuoted('\''), start);
        }
        // '#' counts only when a digit follows. The text drops the '#', so "#12" gives text "12"
        // with the column of the '#'; a lone '#' is not an operator and throws.
        if (c == '#' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1))) {
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
            return token(COLUMN_INDEX, text.substring(start + 1, pos), start);
        }
        // Because '$' is an identifier character, "$A$1" and "$name" each come out as one IDENT,
        // and "true"/"false" are IDENTs too.
        if (isIdentStart(c)) {
            while (pos < text.length() && isIdentPart(text.charAt(pos))) {
                pos++;
            }
            return token(IDENT, text.substring(start, pos), start);
        }
        for (int i = 0; i < TWO_CHAR_OPERATORS.length; i++) {
            if (text.startsWith(TWO_CHAR_OPERATORS[i], pos)) {
                pos += 2;
                return token(OPERATOR, TWO_CHAR_OPERATORS[i], start);
            }
        }
        if (ONE_CHAR_OPERATORS.indexOf(c) >= 0) {
            pos++;
            return token(OPERATOR, String.valueOf(c), start);
        }
        throw new TokenStreamException("unexpected char '" + c + "' at " + start + " in: " + text);
    }

    /**
     * Reads digits, then a fraction only if a digit follows the '.', then an exponent only if a
     * digit follows 'e' and an optional sign. "3.14e-2" is one number, while "2e" yields "2" and
     * leaves "e" to lex as an identifier.
     */
    private String readNumber() {
        int start = pos;
        while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
            pos++;
        }
        if (pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {
            pos++;
            while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                pos++;
            }
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            int p = pos + 1;
            if (p < text.length() && (text.charAt(p) == '+' || text.charAt(p) == '-')) {
                p++;
            }
            if (p < text.length() && Character.isDigit(text.charAt(p))) {
                pos = p;
                while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
                    pos++;
                }
            }
        }
        return text.substring(start, pos);
    }

    /**
     * 读引号之间的内容, 反斜杠转义引号和反斜杠本身
     */
    private String readQuoted(char quote) throws TokenStreamException {
        // pos is on the opening quote; start keeps that offset for the unclosed-string message.
        int start = pos;
        pos++;
        StringBuffer sb = new StringBuffer();
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // A backslash before any other character is kept as is, so "a\nb" keeps both the
            // backslash and the n. "C:\" is unclosed because \" is an escaped quote; it must be
            // written "C:\\".
            if (c == '\\' && pos + 1 < text.length() && (text.charAt(pos + 1) == quote || text.charAt(pos + 1) == '\\')) {
                sb.append(text.charAt(pos + 1));
                pos += 2;
                continue;
            }
            pos++;
            if (c == quote) {
                return sb.toString();
            }
            sb.append(c);
        }
        // Running out of text before the closing quote reports the opening quote's offset.
        throw new TokenStreamException("unclosed " + quote + " at " + start + " in: " + text);
    }

    private static boolean isIdentStart(char c) {
        // Any character above 127 counts, so non-ASCII names lex as identifiers even when
        // Character.isLetter rejects them.
        return Character.isLetter(c) || c == '_' || c == '$' || c > 127;
    }

    private static boolean isIdentPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c > 127;
    }

    /**
     * The line is always 1 because a formula is treated as one line; the parser reads the column
     * for error positions and cell text positions.
     */
    private static Token token(int type, String text, int column) {
        CommonToken token = new CommonToken(type, text);
        token.setLine(1);
        token.setColumn(column);
        return token;
    }
}
