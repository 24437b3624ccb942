/*
 * Wraps one optional Dictionary that maps column names to semantic names. getSemanticName resolves
 * a name through it. JSON conversion handles only DatabaseDictionary. readXML accepts a Dictionary
 * element, its "Dict" alias, or a ColumnMap list that it turns into a CustomDictionary. writeXML
 * writes only the dictionary, and clone copies it deeply.
 */
package com.fr.data;

import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.DatabaseDictionary;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.general.ComparatorUtils;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 语义类
 */
public class Semantic implements Cloneable, Serializable, XMLable {

    private Dictionary dictionary;

    public void setDictionay(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    /**
     * ColumnName 获得相应的值
     *
     * @param columnName 查找相应值的 columnName
     * @return 值
     */
    public Object getSemanticName(String columnName, Calculator c) {
        if (this.dictionary != null) {
            // A DatabaseDictionary on a NameDatabaseConnection whose name is null returns null
            // without being queried.
            if (this.dictionary instanceof DatabaseDictionary &&
                    ((DatabaseDictionary) this.dictionary).getDatabaseConnection() instanceof NameDatabaseConnection) {
                if (((NameDatabaseConnection) ((DatabaseDictionary) this.dictionary).getDatabaseConnection()).getName() == null) {
                    return null;
                }
            }
            return this.dictionary.get(columnName, c);
        }

        return null;
    }

    /**
     * 创建json
     *
     * @return json
     * @throws Exception json生成异常
     */
    public JSONObject createJSON() throws Exception {
        // Any other dictionary type, or none at all, gives null instead of JSON.
        if (!(this.dictionary instanceof DatabaseDictionary)) {
            return null;
        }

        return ((DatabaseDictionary) this.dictionary).createJSON();
    }

    /**
     * 解析json
     *
     * @param jo json
     * @throws Exception json解析异常
     */
    public void parseJSON(JSONObject jo) throws Exception {
        if (jo == null) {
            return;
        }

        // Each call builds a new DatabaseDictionary and replaces whatever dictionary was set
        // before. A null jo leaves the current one untouched.
        DatabaseDictionary dd = new DatabaseDictionary();
        dd.parseJSON(jo);

        this.setDictionay(dd);
    }

    /**
     * 读取xml
     *
     * @param reader xml reader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute pass clears the old dictionary, so a reread element that has no
            // recognised child ends with none.
            this.dictionary = null;
        }
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if (Dictionary.XML_TAG.equals(tmpName) || "Dict".equals(tmpName)) {
                this.dictionary = DataCoreXmlUtils.readXMLDictionary(reader);
            } else if ("ColumnMap".equals(tmpName)) {
                // Each Column child gives one key (its name) and one value (its semantic). For
                // example, Column name="A" semantic="x" followed by Column semantic="y" yields
                // keys [A] and values [x].
                final CustomDictionary customDic = new CustomDictionary();
                //以列表形式读取
                final List keyList = new ArrayList();
                final List valueList = new ArrayList();
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if ("Column".equals(reader.getTagName())) {
                            String columnName = null;
                            String semanticName = null;

                            String tmpVal = null;
                            if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
                                columnName = tmpVal;
                            }
                            // A Column without a name is skipped entirely, so keyList and
                            // valueList stay the same length.
                            if (columnName == null) {
                                return;
                            }
                            if ((tmpVal = reader.getAttrAsString("semantic", null)) != null) {
                                semanticName = tmpVal;
                            }
                            keyList.add(columnName);
                            // The semantic may be null here; it is still added so that each value
                            // stays at the same index as its key.
                            valueList.add(semanticName);
                        }
                    }
                });
                customDic.setKV(keyList.toArray(), valueList.toArray());
                // An empty ColumnMap does not set a dictionary, so the previous value is kept,
                // which is null after the attribute pass.
                if (customDic.size() > 0) {
                    this.dictionary = customDic;
                }
            }
        }
    }

    /**
     * 写入xml
     *
     * @param writer xml writer
     */
    public void writeXML(XMLPrintWriter writer) {

        if (this.dictionary != null) {
            // With no dictionary nothing is written, and reading that output back gives a Semantic
            // with a null dictionary.
            DataCoreXmlUtils.writeXMLDictionary(writer, this.dictionary);
        }
    }

    /**
     * 判断相等
     *
     * @param obj 比较对象
     * @return 是否相等
     */
    public boolean equals(Object obj) {
        return obj instanceof Semantic &&
                ComparatorUtils.equals(this.dictionary, ((Semantic) obj).dictionary);
    }

    /**
     * 克隆方法
     *
     * @return 一个新对象
     * @throws CloneNotSupportedException 不支持克隆
     */
    public Object clone() throws CloneNotSupportedException {

        Semantic cloned = (Semantic) super.clone();

        if (this.dictionary != null) {
            // The dictionary is cloned so that changing the copy does not affect this instance.
            cloned.setDictionay((Dictionary) this.dictionary.clone());
        }
        return cloned;
    }
}
