/*
 * Wraps a Comparator named only by its class name. The comparator is instantiated reflectively on
 * the first compare and cached in a transient field. XML holds just a ClassComparatorAttr element
 * with that name, and clone copies only the name, so each copy creates its own comparator.
 */
package com.fr.base;

import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Comparator;

/**
 * 按类名创建排序器的比较器
 */
public class ClassComparator implements FComparator, XMLable {
    /**
     * Empty until set by the constructor, the setter or readXML.
     */
    private String className = "";

    //按类名延迟创建的排序器实例.
    private transient Comparator comparator = null;

    /**
     * 构造一个新的排序器
     */
    public ClassComparator() {

    }

    /**
     * 构造一个新的排序器
     *
     * @param className 类名
     */
    public ClassComparator(String className) {
        this.className = className;
    }

    /**
     * 获取排序类名
     *
     * @return 排序类名
     */
    public String getClassName() {
        return className;
    }

    /**
     * 设置排序类名
     *
     * @param className 排序类名
     */
    public void setClassName(String className) {
        // Does not reset the cached comparator, so after the first compare a new name has no
        // effect on this object.
        this.className = className;
    }

    /**
     * 比较 o1 和 o2 的大小
     *
     * @param o1 对象1
     * @param o2 对象2
     * @return 小于0, 表示对象1小于对象2; 大于0表示对象1大于对象2; 等于0表示两者相等
     */
    public int compare(Object o1, Object o2) {
        if (this.comparator == null) {
            try {
                // The named class needs an accessible no-argument constructor and must be a
                // Comparator. On failure the error is logged and the field stays null, so the next
                // line throws NullPointerException and every later call tries again.
                comparator = (Comparator) GeneralUtils.classForName(this.className).newInstance();
            } catch (Exception ex) {
                FRLogger.getLogger().error(ex.getMessage(), ex);
            }
        }
        return (comparator.compare(o1, o2));
    }

    /**
     * 转化为字符串输出
     *
     * @return 字符串
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("ClassComparator[").append("Class:").append(this.getClassName()).append("]");

        return result.toString();
    }

    /**
     * 返回这个对象的副本
     *
     * @return 这个对象的副本
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Only the name is copied; the clone builds its own comparator on first use.
        return (new ClassComparator(this.getClassName()));
    }

    /**
     * 读取XML文件
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpVal;
            if (reader.getTagName().equals("ClassComparatorAttr")) {
                // A missing className attribute leaves the current name unchanged.
                if ((tmpVal = reader.getAttrAsString("className", null)) != null) {
                    this.setClassName(tmpVal);
                }
            }
        }
    }

    /**
     * 写XML文件
     *
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // The comparator instance is transient and is not written; only the name round-trips.
        writer.startTAG("ClassComparatorAttr")
                .attr("className", this.getClassName())
                .end();
    }
}
