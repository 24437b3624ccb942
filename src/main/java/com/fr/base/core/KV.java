/*
 * A key/value pair with a string key and an arbitrary object value that can be stored as XML.
 * writeXML writes a KV element with a key attribute, followed by the value as written by
 * GeneralXMLTools. readXML reads such an element back, and readKTVArray gathers a run of such
 * child elements into an array. Equality compares both the key and the value, and clone gives the
 * copy its own copy of a non-null value.
 */
package com.fr.base.core;

import com.fr.base.BaseUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 键值对
 */
public class KV implements XMLable {
	public static final String XML_TAG = "KV";
	public static final String ARRAY_XML_TAG = "KVS";
	
	private String key;
	private Object value;
	
	public KV() {
		
	}
	
	public KV(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * 从xml读取
	 * 
	 * @param reader xml读取器
	 */
	public void readXML(XMLableReader reader) {
		String tmpVal;
		// The reader calls readXML for each node. A missing key attribute leaves the current key
		// as it is instead of clearing it.
		if (reader.isAttr() && (tmpVal = reader.getAttrAsString("key", null)) != null) {
			this.key = tmpVal;
		}
		// Only a child node named "O" is parsed as the value. Any other child is ignored.
		if (reader.isChildNode() && reader.getTagName().equals("O")) {
			this.value = GeneralXMLTools.readObject(reader);
		}
	}
	
	public static KV[] readKTVArray(XMLableReader reader){
        final List KTVList = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            /**
             * 读取xml
             *
             * @param reader xml读取器
             */
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    String name = reader.getTagName();
                    // Children tagged "KV" or "KTV" are both accepted, and other children are
                    // skipped. Each match fills a fresh KV through readXMLObject, and the pairs
                    // stay in document order.
                    if (KV.XML_TAG.equals(name) || "KTV".equals(name)) {
                        KV tmpKTV = new KV();
                        reader.readXMLObject(tmpKTV);
                        KTVList.add(tmpKTV);
                    }
                }
            }
        });
        // A parent with no matching children gives an empty array, not null.
        return (KV[]) KTVList.toArray(new KV[KTVList.size()]);
    }
	
	

	/**
	 * 输出xml
	 * 
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("key", getKey());
		GeneralXMLTools.writeObject(writer, value);
		writer.end();
	}

	public boolean equals(Object object) {
		// Any argument that is not a KV, null included, is unequal. Otherwise key and value must
		// both match under ComparatorUtils.equals.
		if(!(object instanceof KV)){
			return false;
		}
		KV newKTV = (KV)object;
		return ComparatorUtils.equals(this.getKey(), newKTV.getKey()) &&
				ComparatorUtils.equals(this.getValue(), newKTV.getValue());
	}	
	
	public String toString(){
		return "[key:" + getKey() + " value:" + getValue() + "]";
	}
	
    /**
     * Clone
     * @return 克隆对象
     */
    public Object clone() throws CloneNotSupportedException {
        KV ktv = (KV)super.clone();
        // A null value stays null in the clone. Otherwise the value is replaced by the result of
        // BaseUtils.cloneObject, while the key string is shared.
        if(this.value != null) {
        	ktv.value = BaseUtils.cloneObject(this.value);
        }
        return ktv;
    }
}
