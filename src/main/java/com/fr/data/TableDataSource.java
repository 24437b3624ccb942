/*
 * Declares a named collection of table data that can be read by name, listed through an iterator,
 * added to, renamed, removed, cleared, cloned and written as XML.
 */
package com.fr.data;

import com.fr.base.TableData;
import com.fr.stable.xml.XMLable;

import java.util.Iterator;

/**
 * A named list of table data (a template's data sets).
 */
public interface TableDataSource extends XMLable {

    /**
     * The names of the table data, in order.
     */
    public Iterator getTableDataNameIterator();

    /**
     * The table data of the name, or null.
     */
    public TableData getTableData(String name);

    /**
     * Stores tableData under name; what happens when the name is already used depends on the
     * implementation.
     */
    public void putTableData(String name, TableData tableData);

    /**
     * Renames; false if oldName is absent or newName is taken.
     */
    public boolean renameTableData(String oldName, String newName);

    public void removeTableData(String name);

    public void clearAllTableData();

    public Object clone() throws CloneNotSupportedException;
}
