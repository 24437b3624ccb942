/*
 * Dictionary backed by two parallel lists, where index i maps key i to shown value i. Every
 * mutator keeps the two lists the same length. get scans linearly for the first matching key, and
 * entrys returns MV pairs for a clamped index window. readXML and writeXML round-trip the pairs in
 * order under a CustomDictAttr element, after the inherited attributes. clone copies both lists so
 * the copy's pairs can change independently.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDict;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A dictionary given as a list of (key, shown value) pairs.
 */
public class CustomDictionary extends AbstractDict {

    private static final String XML_TAG = "CustomDictAttr";

    /**
     * Parallel to valueList and kept in insertion order. Duplicate keys are allowed, and get
     * returns the first match.
     */
    private List keyList = new ArrayList();
    private List valueList = new ArrayList();

    public CustomDictionary() {
    }

    public CustomDictionary(Object[] keys, Object[] values) {
        setKV(keys, values);
    }

    /**
     * Replaces the pairs: keys[i] is shown as values[i] (null when values is shorter).
     */
    public void setKV(Object[] keys, Object[] values) {
        keyList.clear();
        valueList.clear();
        // The loop is driven by keys only: extra values are ignored and null keys leaves the
        // dictionary empty. For example, keys {a,b,c} with values {1} gives a→1, b→null, c→null.
        for (int i = 0; keys != null && i < keys.length; i++) {
            keyList.add(keys[i]);
            valueList.add(values != null && i < values.length ? values[i] : null);
        }
    }

    public int size() {
        return keyList.size();
    }

    public Object getKey(int index) {
        return keyList.get(index);
    }

    public Object getValue(int index) {
        return valueList.get(index);
    }

    /**
     * The value shown for key (keys compare equal also by their text); null when key is absent.
     */
    public Object get(Object key, Calculator c) {
        for (int i = 0; i < keyList.size(); i++) {
            Object k = keyList.get(i);
            // The text fallback lets an Integer 1 match the String "1". A null key can match only
            // through ComparatorUtils.equals, never by text.
            if (ComparatorUtils.equals(k, key) || (k != null && key != null && k.toString().equals(key.toString()))) {
                return valueList.get(i);
            }
        }
        return null;
    }

    public Iterator entrys(Calculator c) {
        return entrys(c, 0, keyList.size());
    }

    /**
     * The pairs (as MV) from startIdx to endIdx (exclusive, clamped to the size).
     */
    public Iterator entrys(Calculator c, int startIdx, int endIdx) {
        List list = new ArrayList();
        // A negative endIdx means up to the end, and a negative startIdx starts at 0. With size 5,
        // (2, 10) yields indexes 2 to 4 and (-3, -1) yields 0 to 4.
        int end = Math.min(endIdx < 0 ? keyList.size() : endIdx, keyList.size());
        for (int i = Math.max(startIdx, 0); i < end; i++) {
            list.add(new MV(keyList.get(i), valueList.get(i)));
        }
        return list.iterator();
    }

    /**
     * Reads &lt;CustomDictAttr&gt;&lt;Dict&gt;&lt;K&gt;key&lt;/K&gt;&lt;V&gt;value&lt;/V&gt;&lt;/Dict&gt;...
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            // Cleared only when a CustomDictAttr element is present, so other child tags leave the
            // current pairs in place.
            keyList.clear();
            valueList.clear();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Dict".equals(reader.getTagName())) {
                        // Holds the key and value of one Dict element. A missing K or V, or one
                        // without an O child, leaves null in that slot.
                        final Object[] kv = new Object[2];
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode()) {
                                    // Tags other than K and V are ignored.
                                    final int idx = "K".equals(reader.getTagName()) ? 0 : ("V".equals(reader.getTagName()) ? 1 : -1);
                                    if (idx < 0) {
                                        return;
                                    }
                                    reader.readXMLObject(new XMLReadable() {
                                        public void readXML(XMLableReader reader) {
                                            if (reader.isChildNode() && "O".equals(reader.getTagName())) {
                                                kv[idx] = GeneralXMLTools.readObject(reader);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        // Both lists grow together here, so their indexes stay aligned.
                        keyList.add(kv[0]);
                        valueList.add(kv[1]);
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG(XML_TAG);
        // Pairs are written in list order, so reading them back restores the same indexes.
        for (int i = 0; i < keyList.size(); i++) {
            writer.startTAG("Dict");
            writer.startTAG("K");
            GeneralXMLTools.writeObject(writer, keyList.get(i));
            writer.end();
            writer.startTAG("V");
            GeneralXMLTools.writeObject(writer, valueList.get(i));
            writer.end();
            writer.end();
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof CustomDictionary && super.equals(obj)
                && ComparatorUtils.equals(keyList, ((CustomDictionary) obj).keyList)
                && ComparatorUtils.equals(valueList, ((CustomDictionary) obj).valueList);
    }

    public Object clone() throws CloneNotSupportedException {
        CustomDictionary cloned = (CustomDictionary) super.clone();
        // Fresh lists, so setKV or readXML on the clone leaves the original's lists untouched. The
        // key and value objects themselves are shared.
        cloned.keyList = new ArrayList(keyList);
        cloned.valueList = new ArrayList(valueList);
        return cloned;
    }
}
