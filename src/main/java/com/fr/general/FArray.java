/*
 * Wraps a list of formula values with indexed access, XML reading and writing, and value-based
 * equality. The constructors copy their input into a fresh ArrayList. readXML is fed one child
 * node at a time and appends each "O" child read by GeneralXMLTools, so reading into a non-empty
 * array adds to it. equals and hashCode both treat numbers by value, so arrays equal under
 * ComparatorUtils.equals also hash alike.
 */
package com.fr.general;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An array value of formulas (a range of cells, a data column...). In XML each element is an
 * "O" object child (GeneralXMLTools.writeObject/readObject).
 */
public class FArray<T> implements XMLable {

    private static final long serialVersionUID = 1L;

    private List<T> list;

    public FArray() {
        this.list = new ArrayList<T>();
    }

    public FArray(T[] array) {
        // A null array gives an empty list; the list is new, but the elements themselves are
        // shared.
        this.list = new ArrayList<T>(array == null ? 0 : array.length);
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                list.add(array[i]);
            }
        }
    }

    public FArray(Collection<? extends T> collection) {
        this.list = collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
    }

    public int length() {
        return list.size();
    }

    public T elementAt(int index) {
        return list.get(index);
    }

    public void setElement(int index, T value) {
        list.set(index, value);
    }

    public void add(T value) {
        list.add(value);
    }

    /**
     * @return the elements as a new Object array
     */
    public Object[] asObjects() {
        return list.toArray();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "O".equals(reader.getTagName())) {
            // Elements are appended in document order; other child tags are ignored.
            list.add((T) GeneralXMLTools.readObject(reader));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < list.size(); i++) {
            GeneralXMLTools.writeObject(writer, list.get(i));
        }
    }

    public Object clone() throws CloneNotSupportedException {
        FArray<T> cloned = (FArray<T>) super.clone();
        // The clone gets its own list, so adding or setting on one does not affect the other; the
        // elements stay shared.
        cloned.list = new ArrayList<T>(this.list);
        return cloned;
    }

    /**
     * Arrays are equal when their elements are, in order, by ComparatorUtils.equals.
     */
    public boolean equals(Object obj) {
        // Any FArray may match, whatever its element type, and elements compare by value, so {1,
        // "a"} equals {1.0, "a"}.
        if (!(obj instanceof FArray)) {
            return false;
        }
        FArray other = (FArray) obj;
        if (other.length() != length()) {
            return false;
        }
        for (int i = 0; i < length(); i++) {
            if (!ComparatorUtils.equals(elementAt(i), other.elementAt(i))) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int hash = 1;
        for (int i = 0; i < list.size(); i++) {
            // Integer 1 and Double 1.0 both take the hash of Double 1.0, matching
            // ComparatorUtils.equals, which finds them equal.
            Object element = list.get(i);
            // numbers of different classes may be equal, so they hash by value
            int h = element == null ? 0 : (element instanceof Number
                    ? Double.valueOf(((Number) element).doubleValue()).hashCode() : element.hashCode());
            // Same 31-based mixing as List.hashCode, applied to these per-element values.
            hash = 31 * hash + h;
        }
        return hash;
    }

    /**
     * "a,b,c": the form that functions splitting an array's text on "," read (WEIGHTEDAVERAGE)
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Nulls print as "null": elements 1, "a", null give "1,a,null", and an empty array
            // gives "".
            sb.append(i == 0 ? "" : ",").append(list.get(i));
        }
        return sb.toString();
    }
}
