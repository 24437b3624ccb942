/*
 * Holds an ordered list of field filters, each with a join code, as one node of a filter tree. It
 * reports itself as not a single node. It replaces the parent's single-field XML and equality with
 * one JoinField tag per entry, and it clones entry by entry.
 */
package com.fr.data.condition;

import com.fr.data.core.DataCoreXmlUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Several field filters joined by AND / OR.
 */
public class XMLAListField extends XMLATreeNodeField {

    /**
     * Entries in order. The inherited single-field data is not read, written or compared by this
     * class.
     */
    private List joinFieldList = new ArrayList();

    public XMLAListField() {
    }

    public boolean isNode() {
        return false;
    }

    public int getJoinFieldCount() {
        return joinFieldList.size();
    }

    public JoinField getJoinField(int index) {
        return (JoinField) joinFieldList.get(index);
    }

    public void addJoinField(int join, XMLATreeNodeField field) {
        joinFieldList.add(new JoinField(join, field));
    }

    public void readXML(XMLableReader reader) {
        // An attribute event starts a new read, which clears the earlier entries.
        if (reader.isAttr()) {
            joinFieldList.clear();
        }
        if (reader.isChildNode() && "JoinField".equals(reader.getTagName())) {
            // A missing join attribute defaults to 0.
            final int join = reader.getAttrAsInt("join", 0);
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "XMLATreeNodeField".equals(reader.getTagName())) {
                        // Each XMLATreeNodeField child becomes one entry that uses the enclosing
                        // tag's join.
                        addJoinField(join, DataCoreXmlUtils.readXMLField(reader));
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < joinFieldList.size(); i++) {
            JoinField jf = getJoinField(i);
            // Written in the same tag layout that readXML accepts.
            writer.startTAG("JoinField").attr("join", String.valueOf(jf.getJoin()));
            DataCoreXmlUtils.writeXMLField(writer, jf.getField());
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof XMLAListField)) {
            return false;
        }
        XMLAListField other = (XMLAListField) obj;
        // The lengths must match, then the joins and fields must be equal pairwise in order.
        if (other.getJoinFieldCount() != getJoinFieldCount()) {
            return false;
        }
        for (int i = 0; i < getJoinFieldCount(); i++) {
            JoinField a = getJoinField(i);
            JoinField b = other.getJoinField(i);
            if (a.getJoin() != b.getJoin() || !com.fr.general.ComparatorUtils.equals(a.getField(), b.getField())) {
                return false;
            }
        }
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone also copies the inherited single-field lists; the entry list is rebuilt
        // below.
        XMLAListField cloned = (XMLAListField) super.clone();
        cloned.joinFieldList = new ArrayList();
        for (int i = 0; i < joinFieldList.size(); i++) {
            JoinField jf = getJoinField(i);
            // Each field is cloned and a null field stays null, so the clone shares no entries or
            // fields.
            cloned.joinFieldList.add(new JoinField(jf.getJoin(),
                    jf.getField() == null ? null : (XMLATreeNodeField) jf.getField().clone()));
        }
        return cloned;
    }

    /**
     * One field of the list with how it joins the ones before it (0 AND, 1 OR).
     */
    public static class JoinField {
        /**
         * There are no setters, so an entry is fixed once made; clone builds new entries instead
         * of changing them.
         */
        private int join;
        private XMLATreeNodeField field;

        public JoinField(int join, XMLATreeNodeField field) {
            this.join = join;
            this.field = field;
        }

        public int getJoin() {
            return join;
        }

        public XMLATreeNodeField getField() {
            return field;
        }
    }
}
