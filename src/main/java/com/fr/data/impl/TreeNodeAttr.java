/*
 * Attaches an optional Dictionary to a tree node and carries it through XML, equality and cloning.
 * Reading accepts either a Dictionary or an MVList element, while writing always uses the
 * Dictionary tag, so an MVList element is saved back under the Dictionary name.
 */
package com.fr.data.impl;

import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 树节点属性
 *
 */
public class TreeNodeAttr implements XMLable, Serializable {

    public static final String XML_TAG = "TreeNodeAttr"; //$NON-NLS-1$
    // 值所代表的字典
    private Dictionary dict;

    public TreeNodeAttr() {
    }

    /**
     * 设置值所代表的字典
     */
    public void setDictionary(Dictionary dict) {
        this.dict = dict;
    }

    /**
     * 取值所代表的字典
     */
    public Dictionary getDictionary() {
        return dict;
    }

    /**
     * 返回依赖的column集合
     * @param ca  计算器
     * @return 依赖的集合
     */
    public String[] dependence(CalculatorProvider ca){
        // Requires a dictionary to be set; with dict null this call throws NullPointerException.
        return dict.dependence(ca);
    }
    
    /**
     * 读入XML
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if (nodeName.equals("Dictionary")//$NON-NLS-1$
                || nodeName.equals("MVList")) {//$NON-NLS-1$
                dict = DataCoreXmlUtils.readXMLDictionary(reader);
            }
        }
    }

    /**
     * 写到XML
     */
    public void writeXML(XMLPrintWriter writer) {
        // With no dictionary nothing is written, and reading such output back leaves dict null.
        if (dict != null) {
            GeneralXMLTools.writeXMLable(writer, dict, "Dictionary");//$NON-NLS-1$
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof TreeNodeAttr
                && ComparatorUtils.equals(dict, ((TreeNodeAttr) obj).dict);
    }

    /**
     * Clone
     * @throws CloneNotSupportedException
     * @return the cloned object
     */
    public Object clone() throws CloneNotSupportedException {
        TreeNodeAttr cloned = (TreeNodeAttr) super.clone();

        if (this.dict != null) {
            // The dictionary reference that super.clone copied is replaced by the dictionary's own
            // clone.
            cloned.dict = (Dictionary) this.dict.clone();
        }

        return cloned;
    }
}
