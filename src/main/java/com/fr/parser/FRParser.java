/*
 * Recursive-descent parser that builds the node tree from a token stream with two tokens of
 * lookahead. current is the token being examined; next lets identifier() and location() tell
 * NAME(, NAME., NAME! and cell-versus-call apart before consuming anything. Each precedence level
 * is one method that parses the next tighter level and loops while its own operators follow, so
 * every binary operator is left-associative; ^ too, so 2^3^2 is (2^3)^2. parse() must come first
 * because it loads both lookahead tokens.
 */
package com.fr.parser;

import antlr.ANTLRException;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import com.fr.stable.script.Atom;
import com.fr.stable.script.CRAddress;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Node;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 公式的语法分析(递归下降). 优先级从低到高:
 * ||, &&, 比较(= == != <> < <= > >=), + -, * / %, ^, 一元(- + !), 基本项.
 * 基本项: 数字, "字符串", true/false, (表达式), [数组] 或 {数组}, 函数(参数),
 * 数据集函数 ds1.select(...), 单元格 A1 $A$1 A1:B5, 层次坐标 B1[A1:-1] B1[;A1:-1],
 * 'Sheet1'!A1, Block1!A1, &A1, #1, 名字与参数 $name.
 */
public class FRParser {

    private TokenStream lexer;
    private Token current;
    /**
     * Once next reaches EOF it stays there, so the lexer is never asked again after the end.
     */
    private Token next;

    public FRParser(TokenStream lexer) {
        this.lexer = lexer;
    }

    /**
     * 解析整条公式, 空公式得到根为null的表达式
     * @return 表达式
     * @throws ANTLRException 词法或语法错误
     */
    public Expression parse() throws ANTLRException {
        // Two tokens are read up front; for "" or blank text both are EOF.
        current = lexer.nextToken();
        next = lexer.nextToken();
        if (current.getType() == FRLexer.EOF) {
            return new Expression(null);
        }
        Node root = expression();
        // Leftover tokens fail here instead of being dropped: "1 2" stops with current on the
        // second number.
        if (current.getType() != FRLexer.EOF) {
            throw error("unexpected '" + current.getText() + "'");
        }
        return new Expression(root);
    }

    private Node expression() throws ANTLRException {
        return or();
    }

    private Node or() throws ANTLRException {
        Node left = and();
        while (isOperator("||")) {
            consume();
            // The loop builds a left-deep tree: a||b||c becomes (a||b)||c.
            left = new BinaryExpression("||", left, and());
        }
        return left;
    }

    private Node and() throws ANTLRException {
        Node left = comparison();
        while (isOperator("&&")) {
            consume();
            left = new BinaryExpression("&&", left, comparison());
        }
        return left;
    }

    private Node comparison() throws ANTLRException {
        Node left = additive();
        // Comparisons chain left to right too, so 1<2<3 parses as (1<2)<3.
        while (isOperator("=") || isOperator("==") || isOperator("!=") || isOperator("<>")
                || isOperator("<") || isOperator("<=") || isOperator(">") || isOperator(">=")) {
            String op = consume().getText();
            left = new BinaryExpression(op, left, additive());
        }
        return left;
    }

    private Node additive() throws ANTLRException {
        Node left = multiplicative();
        while (isOperator("+") || isOperator("-")) {
            String op = consume().getText();
            left = new BinaryExpression(op, left, multiplicative());
        }
        return left;
    }

    private Node multiplicative() throws ANTLRException {
        Node left = power();
        while (isOperator("*") || isOperator("/") || isOperator("%")) {
            String op = consume().getText();
            left = new BinaryExpression(op, left, power());
        }
        return left;
    }

    private Node power() throws ANTLRException {
        Node left = unary();
        // Because power() sits above unary(), -2^2 parses as (-2)^2, the minus binding tighter
        // than ^.
        while (isOperator("^")) {
            consume();
            left = new BinaryExpression("^", left, unary());
        }
        return left;
    }

    private Node unary() throws ANTLRException {
        // unary() recurses, so prefixes can stack, as in "--1" or "!!x".
        if (isOperator("-") || isOperator("+") || isOperator("!")) {
            String op = consume().getText();
            return new UnaryExpression(op, unary());
        }
        return primary();
    }

    private Node primary() throws ANTLRException {
        Token t = current;
        switch (t.getType()) {
            case FRLexer.NUMBER:
                consume();
                // The raw lexeme is kept as display text while number() picks the runtime type.
                return new Literal(number(t.getText()), t.getText());
            case FRLexer.STRING:
                consume();
                // The value is the unescaped string; quote() rebuilds escaped source text so
                // toString prints a valid string literal.
                return new Literal(t.getText(), quote(t.getText()));
            case FRLexer.COLUMN_INDEX:
                consume();
                // A #n too large for an int makes Integer.parseInt throw NumberFormatException.
                return new AtomColumnIndex(Integer.parseInt(t.getText()));
            case FRLexer.SHEET_NAME:
                consume();
                // A quoted sheet name must be followed by '!' and then a cell or range, as in
                // 'Sheet1'!A1:B2.
                expect("!");
                return new SheetIntervalLiteral(t.getText(), cellRange());
            case FRLexer.IDENT:
                return identifier();
            case FRLexer.OPERATOR:
                if (isOperator("(")) {
                    consume();
                    Node inner = expression();
                    expect(")");
                    // Grouping is kept as a ParenExpression node so printed formulas keep the
                    // parentheses.
                    return new ParenExpression(inner);
                }
                if (isOperator("[")) {
                    consume();
                    // "[" and "{" both build ArrayExpression, but each must be closed by its own
                    // matching bracket.
                    return new ArrayExpression(list("]"));
                }
                if (isOperator("{")) {
                    consume();
                    return new ArrayExpression(list("}"));
                }
                // '&' must be followed by a cell or range, e.g. &A1 or &A1:B3.
                if (isOperator("&")) {
                    consume();
                    return new CRAddress(cellRange());
                }
                // Any other operator at the start of a term, such as ')' or '*', falls through to
                // the error below.
                break;
            default:
                break;
        }
        throw error(t.getType() == FRLexer.EOF ? "unexpected end of formula" : "unexpected '" + t.getText() + "'");
    }

    private Node identifier() throws ANTLRException {
        String name = current.getText();
        // These checks come before the cell test, so a name followed by '(' is always a function
        // call, even if it would also parse as a cell.
        if (next.getType() == FRLexer.OPERATOR && "(".equals(next.getText())) {
            consume();
            consume();
            return new FunctionCall(name, list(")"));
        }
        if (next.getType() == FRLexer.OPERATOR && ".".equals(next.getText())) {
            consume();
            consume();
            // After "name." an identifier and then "(" are required, so "ds1.1" or "ds1.x" without
            // a call fails.
            if (current.getType() != FRLexer.IDENT) {
                throw error("data set function name expected after '" + name + ".'");
            }
            String fnName = consume().getText();
            expect("(");
            return new DatasetFunctionCall(name, fnName, list(")"));
        }
        if (next.getType() == FRLexer.OPERATOR && "!".equals(next.getText())) {
            consume();
            consume();
            return new BlockIntervalLiteral(name, cellRange());
        }
        // The name is not consumed yet: cellRange() reads it through cell().
        if (isCell(name)) {
            return cellRange();
        }
        consume();
        // true/false match in any case, but only for names that are not cells; the text keeps the
        // spelling, so TRUE prints as TRUE.
        if ("true".equalsIgnoreCase(name)) {
            return new Literal(Boolean.TRUE, name);
        }
        if ("false".equalsIgnoreCase(name)) {
            return new Literal(Boolean.FALSE, name);
        }
        return new Variable(name);
    }

    /**
     * A1 $A$1 A$1 ab12 是单元格; $A1 是参数(报表里按默认位置的单元格解析)
     */
    private static boolean isCell(String name) {
        // "$A1" has no '$' after index 0, so it is not a cell; "$A$1" has one and goes on to
        // ColumnRowLiteral.parse.
        if (name.startsWith("$") && name.indexOf('$', 1) < 0) {
            return false;
        }
        return ColumnRowLiteral.parse(name) != null;
    }

    private ColumnRowRange cellRange() throws ANTLRException {
        ColumnRowLiteral from = cell();
        ColumnRowLiteral to = null;
        // A ':' starts a range only when a cell name follows; otherwise it is left unconsumed and
        // parsing continues or fails at the caller.
        if (isOperator(":") && next.getType() == FRLexer.IDENT && isCell(next.getText())) {
            consume();
            to = cell();
        }
        return new ColumnRowRange(from, to);
    }

    private ColumnRowLiteral cell() throws ANTLRException {
        Token t = current;
        if (t.getType() != FRLexer.IDENT || !isCell(t.getText())) {
            throw error("cell expected but found '" + t.getText() + "'");
        }
        consume();
        ColumnRowLiteral literal = ColumnRowLiteral.parse(t.getText());
        // The span runs from the token's start to its end, e.g. A1 at column 4 records 4 to 6.
        literal.setTextPosition(t.getColumn(), t.getColumn() + t.getText().length());
        // Locations before the first ';' go to the vertical list and later ones to the horizontal
        // list: B1[A1:-1] fills vertical only, B1[;A1:-1] fills horizontal only. Only the first
        // ';' switches lists. A trailing comma, as in B1[A1,], is accepted because the loop then
        // sees ']'.
        if (isOperator("[")) {
            consume();
            List vertical = new ArrayList();
            List horizontal = null;
            List target = vertical;
            while (!isOperator("]")) {
                if (isOperator(";") && horizontal == null) {
                    consume();
                    horizontal = new ArrayList();
                    target = horizontal;
                    continue;
                }
                target.add(location());
                if (isOperator(",")) {
                    consume();
                } else if (!isOperator("]") && !isOperator(";")) {
                    throw error("',' ';' or ']' expected but found '" + current.getText() + "'");
                }
            }
            consume();
            // horizontal stays null when no ';' appeared, but B1[A1;] passes an empty horizontal
            // array.
            literal.setLocations(toLocations(vertical), horizontal == null ? null : toLocations(horizontal));
        }
        return literal;
    }

    private ColumnRowLiteral.Location location() throws ANTLRException {
        // "!expr" gives a location with no cell and operator "!".
        if (isOperator("!")) {
            consume();
            return new ColumnRowLiteral.Location(null, "!", unary());
        }
        // A cell name followed by '(' is a function call, so it goes to the general expression
        // branch.
        if (current.getType() == FRLexer.IDENT && isCell(current.getText())
                && !(next.getType() == FRLexer.OPERATOR && "(".equals(next.getText()))) {
            ColumnRowLiteral cr = cell();
            if (!isOperator(":")) {
                return new ColumnRowLiteral.Location(cr, "", null);
            }
            consume();
            String op = "";
            if (isOperator("+") || isOperator("-") || isOperator("!")) {
                op = consume().getText();
            }
            // The offset is parsed by unary(), not expression(), so A1:1+1 stops after 1 and the
            // '+' fails the ',' ';' ']' check in cell().
            return new ColumnRowLiteral.Location(cr, op, unary());
        }
        // Anything that does not start with a cell, such as a number or $x, becomes a plain
        // expression location.
        return new ColumnRowLiteral.Location(null, "", expression());
    }

    private static ColumnRowLiteral.Location[] toLocations(List list) {
        return (ColumnRowLiteral.Location[]) list.toArray(new ColumnRowLiteral.Location[list.size()]);
    }

    /**
     * 逗号分隔的表达式, 直到结束符(已消耗开始符)
     */
    private Node[] list(String end) throws ANTLRException {
        List items = new ArrayList();
        // An empty list is accepted at once; a trailing comma is not, since "f(1,)" makes
        // expression() meet ')'.
        if (isOperator(end)) {
            consume();
            return new Node[0];
        }
        while (true) {
            items.add(expression());
            if (isOperator(",")) {
                consume();
                continue;
            }
            expect(end);
            break;
        }
        return (Node[]) items.toArray(new Node[items.size()]);
    }

    /**
     * Lexer numbers are never negative. Text without '.', 'e' or 'E' becomes Integer up to
     * Integer.MAX_VALUE, then Long: "3000000000" is a Long. "3.0" and "1e3" are always Double.
     */
    private static Number number(String text) {
        BigDecimal d = new BigDecimal(text);
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            if (d.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0) {
                return new Integer(d.intValue());
            }
            if (d.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0) {
                return new Long(d.longValue());
            }
        }
        return new Double(d.doubleValue());
    }

    /**
     * The reverse of the lexer's unescaping: quotes and backslashes get a backslash again.
     */
    private static String quote(String s) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append('"').toString();
    }

    private boolean isOperator(String text) {
        return current.getType() == FRLexer.OPERATOR && text.equals(current.getText());
    }

    /**
     * Shifts the two-token window and returns the token that was current.
     */
    private Token consume() throws TokenStreamException {
        Token t = current;
        current = next;
        next = current.getType() == FRLexer.EOF ? current : lexer.nextToken();
        return t;
    }

    private void expect(String text) throws ANTLRException {
        if (!isOperator(text)) {
            throw error("'" + text + "' expected but found '"
                    + (current.getType() == FRLexer.EOF ? "end of formula" : current.getText()) + "'");
        }
        consume();
    }

    private RecognitionException error(String message) {
        // The position is the token where parsing stopped; with FRLexer the line is always 1.
        return new RecognitionException(message, null, current.getLine(), current.getColumn());
    }
}
