/*
 * Holds a row mapping and a column mapping as int arrays and converts each to and from a
 * comma-separated XML text node. The OIRowIntList tag carries the row array and the
 * OIColumnIntList tag carries the column array. readColumnRowMappingXML looks at one child node at
 * a time and passes it to the matching private reader. writeColumnRowMappings writes only the
 * arrays that are not null. Both arrays start as null, so a fresh instance writes nothing.
 */
package com.fr.report.stable;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class ColumnRowMappingArray {

    /**
     * Stays null until a setter or a read assigns it; the getters hand back this same array, so a
     * caller's edits to it change this object.
     */
    private int rowMappingArray[] = null;
    private int columnMappingArray[] = null;


    /**
     * 返回行映射数组
     * 
     * @return 行映射数组
     */
    public int[] getRowMappingArray() {
        return rowMappingArray;
    }

    /**
     * 设置行映射数组
     *
     * @param rowMappingArray 行映射数组
     */
    public void setRowMappingArray(int[] rowMappingArray) {
        this.rowMappingArray = rowMappingArray;
    }

    /**
     * 返回列映射数组
     *
     * @return 列映射数组
     */
    public int[] getColumnMappingArray() {
        return columnMappingArray;
    }

    /**
     * 设置列映射数组
     *
     * @param columnMappingArray 列映射数组
     */
    public void setColumnMappingArray(int[] columnMappingArray) {
        this.columnMappingArray = columnMappingArray;
    }

    /**
     * 读入行和列映射数组的xml
     *
     * @param reader XML读取器
     */
    public void readColumnRowMappingXML(XMLableReader reader) {
        // Only child nodes are handled, and tags other than the two mapping tags are ignored, so
        // unrelated children pass through untouched.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "OIRowIntList")) {
                readRowMapping(reader);
            } else if (ComparatorUtils.equals(tagName, "OIColumnIntList")) {
                readColumnMapping(reader);
            }
        }
    }

    private void readRowMapping(XMLableReader reader) {
        // A null element value leaves any existing array in place; a repeated tag with text
        // replaces the earlier array.
        String tmpValue = reader.getElementValue();
        if (tmpValue != null) {
            String[] valueStringArray = StableUtils.splitString(tmpValue, ',');
            // The array length equals the number of pieces from the split, so positions line up
            // with the text.
            rowMappingArray = new int[valueStringArray.length];
            for (int k = 0; k < valueStringArray.length; k++) {
                // An empty or null piece is skipped, leaving that slot at Java's default 0. A
                // non-numeric piece makes Integer.parseInt throw NumberFormatException.
                if (valueStringArray[k] != null && valueStringArray[k].length() > 0) {
                    rowMappingArray[k] = Integer.parseInt(valueStringArray[k]);
                }
            }
        }
    }

    private void readColumnMapping(XMLableReader reader) {
        String tmpValue = reader.getElementValue();
        if (tmpValue != null) {
            String[] valueStringArray = StableUtils.splitString(tmpValue, ',');
            columnMappingArray = new int[valueStringArray.length];
            for (int k = 0; k < valueStringArray.length; k++) {
                if (valueStringArray[k] != null && valueStringArray[k].length() > 0) {
                    columnMappingArray[k] = Integer.parseInt(valueStringArray[k]);
                }
            }
        }
    }

    /**
     * 写出行和列映射数组的xml
     *
     * @param writer XML流输出器
     */
    public void writeColumnRowMappings(XMLPrintWriter writer) {
        if (rowMappingArray != null) {
            writeRowMapping(writer);
        }

        if (columnMappingArray != null) {
            writeColumnMapping(writer);
        }
    }

    /**
     * Joins the array with commas and no trailing separator, for example {3, 0, 5} becomes
     * "3,0,5", which the reader splits back into three slots; an empty array writes an empty text
     * node.
     */
    private void writeColumnMapping(XMLPrintWriter writer) {
        writer.startTAG("OIColumnIntList");
        StringBuffer columnBuf = new StringBuffer();
        int len = columnMappingArray.length;
        for (int i = 0; i < len; i++) {
            // Putting the comma before every element except the first avoids a trailing comma.
            if (i != 0) {
                columnBuf.append(',');
            }
            columnBuf.append(columnMappingArray[i]);
        }
        writer.textNode(columnBuf.toString());
        writer.end();
    }

    private void writeRowMapping(XMLPrintWriter writer) {
        writer.startTAG("OIRowIntList");
        StringBuffer rowBuf = new StringBuffer();
        int len = rowMappingArray.length;
        for (int i = 0; i < len; i++) {
            if (i != 0) {
                rowBuf.append(',');
            }
            rowBuf.append(rowMappingArray[i]);
        }
        writer.textNode(rowBuf.toString());
        writer.end();
    }

}
