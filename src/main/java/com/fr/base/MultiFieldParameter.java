/*
 * Extends a named parameter with the owning process name and an ordered list of field names with
 * no duplicates. Both travel through XML reading and writing, cloning and equality, on top of what
 * Parameter already handles. readXML is called once per child node, so the parent's Attributes/O
 * handling and the ProcessAttr and Field tags here are read in one pass over the same children.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 多域参数: 流程表单中一个参数保存多个字段, 值以JSON数组的文本存在表FR_T_<流程名>中
 * 以参数名为列名的列里, 每个字段是数组元素对象的一个键
 */
public class MultiFieldParameter extends Parameter {

    private String processName = "";
    // 字段名, 按顺序
    private List allFiledName = new ArrayList();

    public MultiFieldParameter() {
        super();
    }

    public MultiFieldParameter(String name, String processName) {
        super(name);
        this.setProcessName(processName);
    }

    /**
     * @return 所属流程的名字
     */
    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        // Null is stored as the empty string, so writeXML and equals never see a null process
        // name.
        this.processName = processName == null ? "" : processName;
    }

    /**
     * @return 所有字段名(String)的列表
     */
    public List getAllFiledName() {
        return allFiledName;
    }

    /**
     * 添加一个字段名, 已有的不重复添加
     *
     * @param fieldName 字段名
     */
    public void addFiledName(String fieldName) {
        // Null names are dropped, which also covers a Field tag without a name attribute in
        // readXML; the contains check keeps a repeated name at its first position.
        if (fieldName != null && !allFiledName.contains(fieldName)) {
            allFiledName.add(fieldName);
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("ProcessAttr".equals(tagName)) {
                this.setProcessName(reader.getAttrAsString("processName", ""));
            } else if ("Field".equals(tagName)) {
                this.addFiledName(reader.getAttrAsString("name", null));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // ProcessAttr is written even when the name is empty, then one Field tag per name in list
        // order, which readXML appends back in the same order.
        writer.startTAG("ProcessAttr").attr("processName", processName).end();
        for (int i = 0; i < allFiledName.size(); i++) {
            writer.startTAG("Field").attr("name", (String) allFiledName.get(i)).end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        MultiFieldParameter cloned = (MultiFieldParameter) super.clone();
        // The clone gets its own list, so adding fields to the clone does not change the original;
        // the names themselves are immutable strings.
        cloned.allFiledName = new ArrayList(this.allFiledName);
        return cloned;
    }

    public boolean equals(Object obj) {
        return obj instanceof MultiFieldParameter
                && super.equals(obj)
                && ComparatorUtils.equals(processName, ((MultiFieldParameter) obj).processName)
                && ComparatorUtils.equals(allFiledName, ((MultiFieldParameter) obj).allFiledName);
    }

    public int hashCode() {
        // Only the parent's hash, the name, is used; objects equal here are also equal under
        // Parameter.equals, so the hash stays consistent with equals.
        return super.hashCode();
    }
}
