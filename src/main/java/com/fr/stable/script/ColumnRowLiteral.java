/*
 * One cell coordinate, with a zero-based column and row, absolute flags and optional hierarchy
 * coordinates, converted to and from A1-style text. Parsing and getColumnRowText are inverses for
 * the plain and $ forms, and toString adds the bracketed locations. Traversal visits the cell,
 * then every cell and value node inside its locations, which is how CalculatorUtils finds cells
 * referenced inside brackets.
 */
package com.fr.stable.script;

import com.fr.stable.ColumnRow;
import com.fr.stable.UtilEvalError;

/**
 * 单元格坐标, 如A1, $A$1, 以及带层次坐标的B1[A1:-1], B1[;A1:-2]
 */
public class ColumnRowLiteral extends Atom {

    private int column;
    private int row;
    private boolean columnAbsolute;
    private boolean rowAbsolute;
    // 层次坐标, 没有"[]"时为null
    private Location[] verticalLocations;
    private Location[] horizontalLocations;
    // 单元格文本在公式里的位置, 由解析器设置, 修改行列时用
    private int startIndex = -1;
    private int endIndex = -1;

    public ColumnRowLiteral(int column, int row, boolean columnAbsolute, boolean rowAbsolute) {
        this.column = column;
        this.row = row;
        this.columnAbsolute = columnAbsolute;
        this.rowAbsolute = rowAbsolute;
    }

    /**
     * 解析"A1", "$A$1", "ab12"这样的文本
     * @param text 文本
     * @return 不是单元格时为null
     */
    public static ColumnRowLiteral parse(String text) {
        // Allows one to four letters and one to seven digits, each optionally preceded by "$".
        // "A1" and "$a$12" pass, while "A", "12" or "ABCDE1" return null.
        if (text == null || !text.matches("\\$?[A-Za-z]{1,4}\\$?[0-9]{1,7}")) {
            return null;
        }
        int i = 0;
        boolean colAbs = false;
        if (text.charAt(i) == '$') {
            colAbs = true;
            i++;
        }
        int col = 0;
        // Letters are read in base 26 with A=1 and no zero digit: "AB" gives 1*26+2 = 28, which
        // becomes column 27 after the subtraction below.
        while (Character.isLetter(text.charAt(i))) {
            col = col * 26 + (Character.toUpperCase(text.charAt(i)) - 'A' + 1);
            i++;
        }
        boolean rowAbs = false;
        if (text.charAt(i) == '$') {
            rowAbs = true;
            i++;
        }
        // Only digits remain here, and seven digits always fit an int. "A0" is rejected because
        // rows are one-based in the text.
        int row = Integer.parseInt(text.substring(i));
        if (row < 1) {
            return null;
        }
        // Stored values are zero-based: "$B$3" becomes column 1, row 2, with both flags set.
        return new ColumnRowLiteral(col - 1, row - 1, colAbs, rowAbs);
    }

    /**
     * 列序号转为字母, 0为A, 26为AA
     */
    public static String columnName(int column) {
        StringBuffer sb = new StringBuffer();
        // Shifting to one-based makes the letters digits 1..26. For column 27, c=28 gives m=1 (B),
        // then c=1 gives m=0 (A), producing "AB"; column 25 gives just "Z".
        int c = column + 1;
        while (c > 0) {
            int m = (c - 1) % 26;
            sb.insert(0, (char) ('A' + m));
            c = (c - 1) / 26;
        }
        return sb.toString();
    }

    public ColumnRow getTargetColumnRow() {
        return ColumnRow.valueOf(column, row);
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public boolean isColumnAbsolute() {
        return columnAbsolute;
    }

    public boolean isRowAbsolute() {
        return rowAbsolute;
    }

    /**
     * 是否是不带$也不带层次坐标的单纯坐标, 这时toString如"A1"
     */
    public boolean isPureColumnRow() {
        return !columnAbsolute && !rowAbsolute && verticalLocations == null && horizontalLocations == null;
    }

    public void setLocations(Location[] vertical, Location[] horizontal) {
        this.verticalLocations = vertical;
        this.horizontalLocations = horizontal;
    }

    /**
     * 纵向的层次坐标("[...;"中";"之前的部分)
     */
    public Location[] getVerticalLocations() {
        return verticalLocations;
    }

    /**
     * 横向的层次坐标(";"之后的部分)
     */
    public Location[] getHorizontalLocations() {
        return horizontalLocations;
    }

    public void setTextPosition(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    /**
     * 不带层次坐标的单元格文本
     */
    public String getColumnRowText() {
        // The row is printed one-based: column 0, row 0 with both flags gives "$A$1".
        return (columnAbsolute ? "$" : "") + columnName(column) + (rowAbsolute ? "$" : "") + (row + 1);
    }

    public Object eval(CalculatorProvider calculator) throws UtilEvalError {
        // A lone cell is evaluated as a range whose to is null, so name spaces only have to
        // resolve ColumnRowRange.
        return calculator.resolveVariable(new ColumnRowRange(this, null));
    }

    public void traversal(NodeVisitor visitor) {
        visitor.visit(this);
        // Vertical locations are visited before horizontal ones, and the helper skips null arrays.
        traversal(verticalLocations, visitor);
        traversal(horizontalLocations, visitor);
    }

    private static void traversal(Location[] locations, NodeVisitor visitor) {
        if (locations == null) {
            return;
        }
        for (int i = 0; i < locations.length; i++) {
            // A location may hold a cell, a value node or both; each one present is traversed, so
            // cells inside value expressions are reached as well.
            if (locations[i].getColumnRow() != null) {
                locations[i].getColumnRow().traversal(visitor);
            }
            if (locations[i].getValue() != null) {
                locations[i].getValue().traversal(visitor);
            }
        }
    }

    public String toString() {
        String text = getColumnRowText();
        // An empty but non-null array still prints brackets, for example "B1[]".
        if (verticalLocations == null && horizontalLocations == null) {
            return text;
        }
        StringBuffer sb = new StringBuffer(text).append('[');
        // A null vertical part with horizontal locations prints as "B1[;A1:-2]".
        append(sb, verticalLocations);
        if (horizontalLocations != null) {
            sb.append(';');
            append(sb, horizontalLocations);
        }
        return sb.append(']').toString();
    }

    private static void append(StringBuffer sb, Location[] locations) {
        if (locations == null) {
            return;
        }
        for (int i = 0; i < locations.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(locations[i]);
        }
    }

    /**
     * 一个层次坐标条件. A1:-1 为 (A1, "-", 1), A1:2 为 (A1, "", 2), !0 为 (null, "!", 0),
     * 单独的A1为 (A1, "", null)
     */
    public static class Location {
        private ColumnRowLiteral columnRow;
        private String operator;
        private Node value;

        public Location(ColumnRowLiteral columnRow, String operator, Node value) {
            this.columnRow = columnRow;
            // A null operator is stored as "" so that toString never prints "null" for it.
            this.operator = operator == null ? "" : operator;
            this.value = value;
        }

        public ColumnRowLiteral getColumnRow() {
            return columnRow;
        }

        /**
         * @return "+", "-", "!" 或 ""(绝对位置)
         */
        public String getOperator() {
            return operator;
        }

        public Node getValue() {
            return value;
        }

        public String toString() {
            // The operator prints only together with a value: (A1, "-", 1) gives "A1:-1", (null,
            // "!", 0) gives "!0", and with no value only the cell text is printed.
            String v = value == null ? "" : operator + value;
            if (columnRow == null) {
                return v;
            }
            return value == null ? columnRow.toString() : columnRow + ":" + v;
        }
    }
}
