/*
 * Keeps a template's named table data in two parallel lists, where the same index pairs a name
 * with its table data. putTableData, renameTableData and removeTableData keep the lists aligned,
 * getTableData looks locally before falling back to DataCoreUtils, and readXML rebuilds the lists
 * from a TableDataMap element, adjusting stored procedures, multi-source and recursive table data
 * as they load. writeXML emits the same element back, and clone copies both lists.
 */
package com.fr.data;

import com.fr.base.TableData;
import com.fr.base.TableDataNameObserver;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.MultiTDTableData;
import com.fr.data.impl.RecursionTableData;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 可控制的数据集合.可以加入,删除,输出模板中所有的TableData.
 */
public abstract class AbstractTableDataSource
        implements TableDataSource, TableDataNameObserver {
    /**
     * 表单元素的XML标签名.
     */
    public static final String XML_TAG = "TableDataMap";

    /**
     * Index i here names the entry at index i in tableDataList; any change to one list must be
     * mirrored in the other.
     */
    protected List tableDataNameList = new ArrayList();
    protected List tableDataList = new ArrayList();

    /**
     * Returns all TableData names of the template.
     *
     * @return All table data name iterator.
     */
    public Iterator getTableDataNameIterator() {
        return tableDataNameList.iterator();
    }

    /**
     * Returns TableData by the table data name.
     *
     * @param name Table data name.
     * @return Table data.
     */
    public TableData getTableData(String name) {
        TableData tableData = null;
        // 先从实例化了是数据列定义中找.
        if ((tableData = isEmptyTableData(name)) == null) {
            tableData = DataCoreUtils.existsName(name, this);
        }

        return tableData;
    }

    /**
     * Judges whether TableData is exist.
     *
     * @param name Table data name.
     * @return Returns null if it is not exist, or the true TableData is exist.
     */
    public TableData isEmptyTableData(String name) {
        // Despite its name, returns the stored table data for a known name and null for an unknown
        // one; only the first matching name is used.
        int nameIdx = tableDataNameList.indexOf(name);
        return (nameIdx != -1) ? (TableData) tableDataList.get(nameIdx) : null;
    }

    /**
     * Appends a new TableData to the table data name, replaces it if the name exists,
     * or removes it if the TableData is null.
     *
     * @param name           Table data name.
     * @param innerTableData Table data.
     */
    public void putTableData(String name, TableData innerTableData) {
        if (name == null) {
            return;
        }
        int nameIdx = tableDataNameList.indexOf(name);
        // A null table data acts as a delete; a known name has its data replaced in place, keeping
        // its position; a new name is appended to both lists.
        if (innerTableData == null) {
            if (nameIdx != -1) {
                tableDataNameList.remove(nameIdx);
                tableDataList.remove(nameIdx);
            }
        } else if (nameIdx != -1) {
            tableDataList.set(nameIdx, innerTableData);
        } else {
            tableDataNameList.add(name);
            tableDataList.add(innerTableData);

        }
    }

    /**
     * Renames the TableData by the old name and new name.
     *
     * @param oldName Old name.
     * @param newName New name.
     * @return Renames succesful.
     */
    public boolean renameTableData(String oldName, String newName) {
        if ((newName == null) || (oldName == null)) {
            return false;
        }
        // Renaming to the same name returns false, as does an unknown old name; only the name list
        // changes, so the table data keeps its index.
        if (ComparatorUtils.equals(oldName, newName)) {
            return false;
        }

        int nameIdx = tableDataNameList.indexOf(oldName);
        if (nameIdx != -1) {
            tableDataNameList.set(nameIdx, newName);
            return true;
        }
        return false;
    }

    /**
     * Remove TableData by the name.
     *
     * @param name Table data name.
     */
    public void removeTableData(String name) {
        if (name == null) {
            return;
        }

        int nameIdx = tableDataNameList.indexOf(name);
        if (nameIdx != -1) {
            tableDataNameList.remove(nameIdx);
            tableDataList.remove(nameIdx);
        }
    }

    /**
     * Clear All table data.
     */
    public void clearAllTableData() {
        tableDataNameList.clear();
        tableDataList.clear();
    }


    /**
     * Reads the data sets from the XML tag
     *
     * @param reader the XMLableReader used to read the data sets.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if (tmpName.equals(XML_TAG)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        // 先清空已有的TableData.
                        if (reader.isAttr()) {
                            AbstractTableDataSource.this.clearAllTableData();
                        }

                        if (reader.isChildNode()) {
                            final String name = reader.getAttrAsString("name", null);
                            // NameTableData wraps its TableData in a nested tag, while any other
                            // child tag is itself read as table data and then adjusted by
                            // dealWithTableData.
                            if ("NameTableData".equals(reader.getTagName())) {
                                reader.readXMLObject(new XMLReadable() {
                                    public void readXML(XMLableReader reader) {
                                        if (reader.getTagName().equals("TableData")) {
                                            TableData tableData =
                                                    DataCoreXmlUtils.readXMLTableData(reader);
                                            AbstractTableDataSource.this.putTableData(name, tableData);
                                        }
                                    }
                                });
                            } else {
                                TableData tableData =
                                        DataCoreXmlUtils.readXMLTableData(reader);
                                dealWithTableData(tableData, reader, name);
                                // When dealWithTableData has taken a stored procedure, tableData
                                // is still null here, so this call removes any entry with that
                                // name instead of adding one.
                                AbstractTableDataSource.this.putTableData(name, tableData);

                            }
                        }
                    }
                });
            }
        }
    }

    private void dealWithTableData(TableData tableData, XMLableReader reader, String name) {
        if (tableData == null) {
            // A null result whose class attribute names StoreProcedure is instantiated, read
            // directly from this tag, and registered with DatasourceManager under a key built from
            // the name instead of being stored in this source.
            String tmpVal = reader.getAttrAsString("class", null);
            if (ComparatorUtils.equals(tmpVal, StoreProcedure.class.getName())) {
                StoreProcedure sp = null;
                try {
                    sp = (StoreProcedure) GeneralUtils.classForName(tmpVal).newInstance();
                } catch (InstantiationException e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                } catch (IllegalAccessException e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                } catch (ClassNotFoundException e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                }
                if (sp != null) {
                    //直接读取
                    reader.readXMLObject(sp);
                    //放入
                    DatasourceManager.getInstance().putProcedure(name + "from655", sp);
                    return;
                }
            }
        }
        if (tableData instanceof MultiTDTableData) {
            ((MultiTDTableData) tableData).setTableDataSource(this);
        } else if (tableData instanceof RecursionTableData) {

            RecursionTableData rtd = (RecursionTableData) tableData;

            // Recursive table data with a connection but no source name gets a DBTableData built
            // from its connection, query and parameters, stored here as dsForTree and set as its
            // source; it returns without calling setTableDataSource.
            if ((rtd.getOriginalTableDataName() == null)
                    && (rtd.getCon() != null)) {
                String dsname = "dsForTree";
                DBTableData dbtd = new DBTableData(rtd.getCon(), rtd.getQuery());
                dbtd.setParameters(rtd.getParameters());
                rtd.setOriginalTableDataName(dsname);
                this.putTableData(dsname, dbtd);
                return;
            }
            rtd.setTableDataSource(this);
        }
    }

    /**
     * Writes the data set as XML.
     *
     * @param writer the PrintWriter used to output the XML.
     */
    public void writeXML(XMLPrintWriter writer) {
        Iterator it = getTableDataNameIterator();
        // An empty source writes no TableDataMap element at all.
        if (it.hasNext()) {
            writer.startTAG(XML_TAG);

            while (it.hasNext()) {
                String innerTableDataName = (String) it.next();
                // Each name comes from the local list, so getTableData returns the local entry,
                // not the DataCoreUtils fallback.
                TableData innerTableData = this.getTableData(innerTableDataName);
                DataCoreXmlUtils.writeXMLTableData(writer, innerTableData, innerTableDataName);
            }
            writer.end();
        }
    }

    /**
     * clone 数据源
     */
    public Object clone() throws CloneNotSupportedException {

        AbstractTableDataSource clone = (AbstractTableDataSource) super.clone();
        List newTableDataNameList = new ArrayList();
        newTableDataNameList.addAll(this.tableDataNameList);
        clone.tableDataNameList = newTableDataNameList;

        List newTableDataList = new ArrayList();
        for (int i = 0; i < tableDataList.size(); i++) {
            // Names are copied by reference while each table data is cloned, so the copy can be
            // edited independently.
            newTableDataList.add(((TableData) this.tableDataList.get(i)).clone());
        }
        clone.tableDataList = newTableDataList;

        return clone;
    }

    protected void copyDataSourceAttr(AbstractTableDataSource toBook) {
        // Hands the same list objects to toBook, not copies; later puts or removals on either
        // source show up in both.
        toBook.tableDataList = this.tableDataList;
        toBook.tableDataNameList = this.tableDataNameList;
    }

    /**
     * 判断两个数据源是否相等.
     *
     * @param o 要比较的对象
     * @return 是否相等
     */
    public boolean equals(Object o) {
        // Equality compares the name list and the table data list as wholes.
        return o instanceof AbstractTableDataSource &&
                ComparatorUtils.equals(tableDataNameList, ((AbstractTableDataSource) o).tableDataNameList) &&
                ComparatorUtils.equals(tableDataList, ((AbstractTableDataSource) o).tableDataList);
    }
}
