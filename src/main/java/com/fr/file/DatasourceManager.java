/*
 * Keeps three named registries in one process-wide instance: connections, table data and stored
 * procedures. They are held in insertion-ordered maps and loaded from datasource.xml on the first
 * getInstance call. An environment change drops the instance, so the next getInstance builds and
 * reads a fresh one. Every get and put ignores a null name, and putting a null value removes the
 * name. readXML empties all three maps at the attribute step and then fills each from its child
 * tag; writeXML writes them in a fixed order under one tag.
 */
package com.fr.file;

import com.fr.base.TableData;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The named data connections, table data and stored procedures of the server, kept in
 * datasource.xml of the current environment.
 */
public class DatasourceManager extends XMLFileManager {

    public static final String XML_TAG = "DatasourceManager";
    public static final String CONNECTION_MAP_TAG = "ConnectionMap";
    public static final String TABLEDATA_MAP_TAG = "TableDataMap";
    /**
     * These tag names are shared by readXML and writeXML; renaming one stops older files from
     * reading back.
     */
    public static final String PROCEDURE_MAP_TAG = "ProcedureMap";

    /**
     * Suffix of the name under which a procedure kept inside an old template is registered.
     */
    private static final String OLD_PROCEDURE_SUFFIX = "from655";

    /**
     * Guarded by the class lock of getInstance and envChanged; null means the next getInstance
     * must build and read a new instance.
     */
    private static DatasourceManager datasourceManager = null;

    /**
     * LinkedHashMap keeps insertion order, so names are listed and written in the order they were
     * added or read. Putting a value under an existing name replaces it but keeps the name's first
     * position.
     */
    private Map connectionMap = new LinkedHashMap();
    private Map tableDataMap = new LinkedHashMap();
    private Map procedureMap = new LinkedHashMap();

    static {
        // Registered once, when the class loads; from then on every environment switch drops the
        // cached instance.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                DatasourceManager.envChanged();
            }
        });
    }

    /**
     * Created on first use and filled from datasource.xml; made anew after the environment
     * changes.
     */
    public static synchronized DatasourceManager getInstance() {
        if (datasourceManager == null) {
            // The field is set before readXMLFile runs. While reading, the connection map reader
            // reaches getInstance() on the same thread, and the lock is re-entrant, so it gets
            // this very object. A missing file leaves the instance empty but still cached.
            datasourceManager = new DatasourceManager();
            datasourceManager.readXMLFile();
        }
        return datasourceManager;
    }

    private static synchronized void envChanged() {
        // Only clears the reference; a caller still holding the old instance keeps seeing its old
        // maps.
        datasourceManager = null;
    }

    private DatasourceManager() {
    }

    public String fileName() {
        return "datasource.xml";
    }

    // ------------------------------------------------------------------ connections

    public Iterator getConnectionNameIterator() {
        // Iterates over a copy of the names, so the registry can change during the iteration
        // without a ConcurrentModificationException.
        return new ArrayList(connectionMap.keySet()).iterator();
    }

    /**
     * The connection of the name, or null.
     */
    public Connection getConnection(String name) {
        return name == null ? null : (Connection) connectionMap.get(name);
    }

    /**
     * Puts (null: removes) the connection of the name.
     */
    public void putConnection(String name, Connection connection) {
        if (name == null) {
            return;
        }
        // A null connection means removal, so a stored value is never null and getConnection's
        // null always means "not registered".
        if (connection == null) {
            connectionMap.remove(name);
        } else {
            connectionMap.put(name, connection);
        }
    }

    public void removeConnection(String name) {
        connectionMap.remove(name);
    }

    public void clearAllConnection() {
        connectionMap.clear();
    }

    // ------------------------------------------------------------------ table data

    public Iterator getTableDataNameIterator() {
        return new ArrayList(tableDataMap.keySet()).iterator();
    }

    /**
     * The table data of the name (the kept object, not a copy), or null.
     */
    public TableData getTableData(String name) {
        return name == null ? null : (TableData) tableDataMap.get(name);
    }

    public void putTableData(String name, TableData tableData) {
        if (name == null) {
            return;
        }
        if (tableData == null) {
            tableDataMap.remove(name);
        } else {
            tableDataMap.put(name, tableData);
        }
    }

    public void removeTableData(String name) {
        tableDataMap.remove(name);
    }

    public void clearAllTableData() {
        tableDataMap.clear();
    }

    // ------------------------------------------------------------------ procedures

    /**
     * The names of the procedures, in order.
     */
    public List getProcedureNames() {
        // Builds a new list on each call; changing that list does not touch the registry.
        return new ArrayList(procedureMap.keySet());
    }

    public boolean isProcedureName(String name) {
        return name != null && procedureMap.containsKey(name);
    }

    /**
     * The procedure of the name, or null.
     */
    public StoreProcedure getProcedure(String name) {
        return name == null ? null : (StoreProcedure) procedureMap.get(name);
    }

    public void putProcedure(String name, StoreProcedure procedure) {
        if (name == null) {
            return;
        }
        if (procedure == null) {
            procedureMap.remove(name);
        } else {
            procedureMap.put(name, procedure);
        }
    }

    public void removeProcedure(String name) {
        procedureMap.remove(name);
    }

    public void clearAllProcedure() {
        procedureMap.clear();
    }

    /**
     * The procedure behind a data set name of an old template: the one registered for that name,
     * else the procedure of the name itself, else the one whose name is the data set name up to
     * an "_" (procedure_result).
     */
    public StoreProcedure getProcedureBy_dsName(String dsName) {
        if (dsName == null) {
            return null;
        }
        // For the full name, name + suffix is tried first and the plain name second.
        StoreProcedure procedure = getProcedure(dsName + OLD_PROCEDURE_SUFFIX);
        if (procedure == null) {
            procedure = getProcedure(dsName);
        }
        int index = dsName.lastIndexOf('_');
        // Cuts the name at each "_" from the right. For prefixes the plain name comes first and
        // the suffixed one second. For example, "p_a_b" tries "p_a_b"+suffix, "p_a_b", "p_a",
        // "p_a"+suffix, "p", "p"+suffix. The loop stops at index 0, so a leading "_" never yields
        // an empty prefix.
        while (procedure == null && index > 0) {
            String prefix = dsName.substring(0, index);
            procedure = getProcedure(prefix);
            if (procedure == null) {
                procedure = getProcedure(prefix + OLD_PROCEDURE_SUFFIX);
            }
            index = prefix.lastIndexOf('_');
        }
        return procedure;
    }

    // ------------------------------------------------------------------ XML

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // Emptying the maps here makes a reread replace the registry instead of merging into
            // it.
            connectionMap.clear();
            tableDataMap.clear();
            procedureMap.clear();
        }
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (CONNECTION_MAP_TAG.equals(tagName)) {
            // fills getInstance(), which is this manager while getInstance() reads it
            DataCoreXmlUtils.readXMLConnectionMap(reader);
        } else if (TABLEDATA_MAP_TAG.equals(tagName)) {
            // Each TableData child that has a name attribute is read and put. Children without a
            // name are skipped, and a later child with the same name replaces the earlier one in
            // its first position.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && TableData.XML_TAG.equals(reader.getTagName())) {
                        String name = reader.getAttrAsString("name", null);
                        if (name != null) {
                            // If the read gives null, putTableData removes the name rather than
                            // storing null.
                            putTableData(name, DataCoreXmlUtils.readXMLTableData(reader));
                        }
                    }
                }
            });
        } else if (PROCEDURE_MAP_TAG.equals(tagName)) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    // Same rules as the table data children: unnamed children are skipped and a
                    // repeated name replaces the earlier one.
                    if (reader.isChildNode() && StoreProcedure.XML_TAG.equals(reader.getTagName())) {
                        String name = reader.getAttrAsString("name", null);
                        if (name != null) {
                            putProcedure(name, DataCoreXmlUtils.readXMLStoreProcedure(reader));
                        }
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // All three map tags are always written, even when empty, in the order connections, table
        // data, procedures; each entry is written with its name.
        writer.startTAG(XML_TAG);
        writer.startTAG(CONNECTION_MAP_TAG);
        for (Iterator it = connectionMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            DataCoreXmlUtils.writeXMLConnection(writer, (Connection) entry.getValue(), (String) entry.getKey());
        }
        writer.end();
        writer.startTAG(TABLEDATA_MAP_TAG);
        for (Iterator it = tableDataMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            DataCoreXmlUtils.writeXMLTableData(writer, (TableData) entry.getValue(), (String) entry.getKey());
        }
        writer.end();
        writer.startTAG(PROCEDURE_MAP_TAG);
        for (Iterator it = procedureMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            DataCoreXmlUtils.writeXMLStoreProcedure(writer, (StoreProcedure) entry.getValue(), (String) entry.getKey());
        }
        writer.end();
        // Closes the outer DatasourceManager tag; every startTAG above has a matching end.
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the maps, so each one is replaced with a new LinkedHashMap. The
        // Connection, TableData and StoreProcedure objects inside are still shared with the
        // original.
        DatasourceManager cloned = (DatasourceManager) super.clone();
        cloned.connectionMap = new LinkedHashMap(connectionMap);
        cloned.tableDataMap = new LinkedHashMap(tableDataMap);
        cloned.procedureMap = new LinkedHashMap(procedureMap);
        return cloned;
    }
}
