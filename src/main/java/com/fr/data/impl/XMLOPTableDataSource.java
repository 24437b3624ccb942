/*
 * Wraps another TableDataSource as a read-only view. Name and table lookups go straight to the
 * wrapped source. Every method that would change the set, and readXML, throws
 * UnsupportedOperationException instead.
 */
package com.fr.data.impl;

import com.fr.base.TableData;
import com.fr.data.AbstractTableDataSource;
import com.fr.data.TableDataSource;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;

/**
 * 只读的数据集来源，修改操作均不支持
 */
public class XMLOPTableDataSource extends AbstractTableDataSource {
    private TableDataSource source;

    public XMLOPTableDataSource(TableDataSource source) {
        this.source = source;
    }

    public Iterator getTableDataNameIterator() {
        return source.getTableDataNameIterator();
    }

    public TableData getTableData(String tableDataName) {
        return source.getTableData(tableDataName);
    }

    public void putTableData(String name, TableData innerTableData) {
        throw new UnsupportedOperationException();
    }

    public boolean renameTableData(String oldName, String newName) {
        throw new UnsupportedOperationException();
    }

    public void removeTableData(String tableName) {
        throw new UnsupportedOperationException();
    }

    public void clearAllTableData() {
        throw new UnsupportedOperationException();
    }

    public void readXML(XMLableReader reader) {
        throw new UnsupportedOperationException();
    }

    /**
     * The copy gets its own clone of the wrapped source, so the copy and the original do not share
     * it.
     */
    public Object clone() throws CloneNotSupportedException {
        XMLOPTableDataSource clone = (XMLOPTableDataSource) super.clone();
        if(source!=null){
            clone.source = (TableDataSource) source.clone();
        }
        return clone;
    }
}
