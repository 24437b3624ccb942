/*
 * Holds eight row and column bounds for repeated headers and footers plus an optional freeze cell,
 * with plain getters and setters that do no range checks. readXML is called once per child node
 * and fills one pair per tag, while writeXML emits a child only for pairs that are not both -1, so
 * a default object writes an empty ReportPageAttr element. A pair with only one end set is still
 * written whole, with the unset end as -1. equals compares all nine values.
 */
package com.fr.report.stable;

import com.fr.page.ReportPageAttrProvider;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 报表的页面属性: 每页重复的标题行(列)与结尾行(列), 冻结位置.
 * 所有的行列号从0开始, -1表示没有设置.
 */
public class ReportPageAttr implements ReportPageAttrProvider, XMLable {

    /**
     * Name of the element that writeXML wraps the child nodes in.
     */
    public static final String XML_TAG = "ReportPageAttr";

    /**
     * Each from and to pair is independent; nothing enforces from <= to or that both ends are set
     * together.
     */
    private int repeatHeaderRowFrom = -1;
    private int repeatHeaderRowTo = -1;
    private int repeatFooterRowFrom = -1;
    private int repeatFooterRowTo = -1;
    private int repeatHeaderColumnFrom = -1;
    private int repeatHeaderColumnTo = -1;
    private int repeatFooterColumnFrom = -1;
    private int repeatFooterColumnTo = -1;
    /**
     * Null means no freeze; when set it is written and read as a separate Freeze child.
     */
    private ColumnRow freezeColumnRow = null;

    public int getRepeatHeaderRowFrom() {
        return repeatHeaderRowFrom;
    }

    public void setRepeatHeaderRowFrom(int repeatHeaderRowFrom) {
        this.repeatHeaderRowFrom = repeatHeaderRowFrom;
    }

    public int getRepeatHeaderRowTo() {
        return repeatHeaderRowTo;
    }

    public void setRepeatHeaderRowTo(int repeatHeaderRowTo) {
        this.repeatHeaderRowTo = repeatHeaderRowTo;
    }

    public int getRepeatFooterRowFrom() {
        return repeatFooterRowFrom;
    }

    public void setRepeatFooterRowFrom(int repeatFooterRowFrom) {
        this.repeatFooterRowFrom = repeatFooterRowFrom;
    }

    public int getRepeatFooterRowTo() {
        return repeatFooterRowTo;
    }

    public void setRepeatFooterRowTo(int repeatFooterRowTo) {
        this.repeatFooterRowTo = repeatFooterRowTo;
    }

    public int getRepeatHeaderColumnFrom() {
        return repeatHeaderColumnFrom;
    }

    public void setRepeatHeaderColumnFrom(int repeatHeaderColumnFrom) {
        this.repeatHeaderColumnFrom = repeatHeaderColumnFrom;
    }

    public int getRepeatHeaderColumnTo() {
        return repeatHeaderColumnTo;
    }

    public void setRepeatHeaderColumnTo(int repeatHeaderColumnTo) {
        this.repeatHeaderColumnTo = repeatHeaderColumnTo;
    }

    public int getRepeatFooterColumnFrom() {
        return repeatFooterColumnFrom;
    }

    public void setRepeatFooterColumnFrom(int repeatFooterColumnFrom) {
        this.repeatFooterColumnFrom = repeatFooterColumnFrom;
    }

    public int getRepeatFooterColumnTo() {
        return repeatFooterColumnTo;
    }

    public void setRepeatFooterColumnTo(int repeatFooterColumnTo) {
        this.repeatFooterColumnTo = repeatFooterColumnTo;
    }

    public ColumnRow getFreezeColumnRow() {
        return freezeColumnRow;
    }

    public void setFreezeColumnRow(ColumnRow freezeColumnRow) {
        this.freezeColumnRow = freezeColumnRow;
    }

    /**
     * 读取xml. 子节点HR/FR/HC/FC各有属性F(from)和T(to), Freeze有属性c和r.
     */
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        // F and T are read before the tag is checked, so they default to -1 when absent; for a
        // Freeze node they are read and then ignored.
        int from = reader.getAttrAsInt("F", -1);
        int to = reader.getAttrAsInt("T", -1);
        // A tag that appears twice overwrites the earlier pair, and unknown tags change nothing.
        if ("HR".equals(tagName)) {
            repeatHeaderRowFrom = from;
            repeatHeaderRowTo = to;
        } else if ("FR".equals(tagName)) {
            repeatFooterRowFrom = from;
            repeatFooterRowTo = to;
        } else if ("HC".equals(tagName)) {
            repeatHeaderColumnFrom = from;
            repeatHeaderColumnTo = to;
        } else if ("FC".equals(tagName)) {
            repeatFooterColumnFrom = from;
            repeatFooterColumnTo = to;
        } else if ("Freeze".equals(tagName)) {
            // Missing c or r default to 0, so an empty Freeze node means column 0, row 0, not no
            // freeze.
            freezeColumnRow = ColumnRow.valueOf(reader.getAttrAsInt("c", 0), reader.getAttrAsInt("r", 0));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writeRange(writer, "HR", repeatHeaderRowFrom, repeatHeaderRowTo);
        writeRange(writer, "FR", repeatFooterRowFrom, repeatFooterRowTo);
        writeRange(writer, "HC", repeatHeaderColumnFrom, repeatHeaderColumnTo);
        writeRange(writer, "FC", repeatFooterColumnFrom, repeatFooterColumnTo);
        if (freezeColumnRow != null) {
            // Written as column then row, matching the c and r that readXML reads back.
            writer.startTAG("Freeze").attr("c", freezeColumnRow.getColumn()).attr("r", freezeColumnRow.getRow()).end();
        }
        writer.end();
    }

    private static void writeRange(XMLPrintWriter writer, String tag, int from, int to) {
        // A pair is skipped only when both ends are -1; for example from 2, to -1 writes F=2 T=-1
        // and reads back as the same pair.
        if (from != -1 || to != -1) {
            writer.startTAG(tag).attr("F", from).attr("T", to).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the int fields are copied by value, and freezeColumnRow is shared with the
        // original.
        return super.clone();
    }

    public boolean equals(Object o) {
        if (!(o instanceof ReportPageAttr)) {
            return false;
        }
        ReportPageAttr other = (ReportPageAttr) o;
        // Freeze cells are compared with equals, and two nulls count as equal.
        return repeatHeaderRowFrom == other.repeatHeaderRowFrom && repeatHeaderRowTo == other.repeatHeaderRowTo
                && repeatFooterRowFrom == other.repeatFooterRowFrom && repeatFooterRowTo == other.repeatFooterRowTo
                && repeatHeaderColumnFrom == other.repeatHeaderColumnFrom && repeatHeaderColumnTo == other.repeatHeaderColumnTo
                && repeatFooterColumnFrom == other.repeatFooterColumnFrom && repeatFooterColumnTo == other.repeatFooterColumnTo
                && (freezeColumnRow == null ? other.freezeColumnRow == null : freezeColumnRow.equals(other.freezeColumnRow));
    }
}
