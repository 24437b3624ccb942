/*
 * Pairs a database connection name with the DML config that writes to it, and reads and writes
 * both as XML. DBCommitWrapper takes the config from here. getDBName(Calculator) gives the
 * connection name for the current calculator and falls back to the stored text when evaluation
 * fails.
 */
package com.fr.write;

import com.fr.data.DataXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.write.config.DMLConfig;

/**
 * A write to one database: the name of the database connection and the DML config that writes
 * the rows. The name may be a formula ("=..."), evaluated when the submit runs.
 */
public class DBManipulation implements XMLable {

    private String dbName;
    private DMLConfig dmlConfig;

    public DBManipulation() {
    }

    public DBManipulation(String dbName, DMLConfig dmlConfig) {
        this.dbName = dbName;
        this.dmlConfig = dmlConfig;
    }

    public String getDBName() {
        return dbName;
    }

    /**
     * The database name, evaluated by ca when it is a formula.
     */
    public String getDBName(Calculator ca) {
        // With no calculator, or with a name that is not a formula, the stored text is returned
        // unchanged.
        if (ca == null || !StableUtils.canBeFormula(dbName)) {
            return dbName;
        }
        try {
            // substring(1) drops the leading equals sign, so "=$db" is evaluated as "$db" and its
            // result is turned into text.
            return GeneralUtils.objectToString(ca.eval(dbName.substring(1)));
        } catch (Exception e) {
            // A failed evaluation is logged, and the raw formula text is returned instead of an
            // exception being thrown.
            FRLogger.getLogger().error(e.getMessage(), e);
            return dbName;
        }
    }

    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    public DMLConfig getDmlConfig() {
        return dmlConfig;
    }

    public void setDmlConfig(DMLConfig dmlConfig) {
        this.dmlConfig = dmlConfig;
    }

    /**
     * Reads the value of a column element: a child "ColumnRow" gives the cell, a child "O" the
     * object it holds; null when there is neither.
     */
    public static Object readColumnValue(XMLableReader reader) {
        // A one-element array lets the anonymous reader store its result, because a local variable
        // it captures must be final.
        final Object[] value = new Object[1];
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    String tagName = reader.getTagName();
                    if ("ColumnRow".equals(tagName)) {
                        // Missing column or row attributes default to 0. When both children are
                        // present the later one wins, since each overwrites value[0].
                        value[0] = ColumnRow.valueOf(reader.getAttrAsInt("column", 0), reader.getAttrAsInt("row", 0));
                    } else if ("O".equals(tagName)) {
                        value[0] = GeneralXMLTools.readObject(reader);
                    }
                }
            }
        });
        return value[0];
    }

    /**
     * Reads the children "Attributes" (dsName) and "DMLConfig" (class attribute) of the element
     * that holds this manipulation.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Attributes".equals(tagName)) {
                String tmpVal = reader.getAttrAsString("dsName", null);
                // An absent dsName keeps the name already set instead of clearing it.
                if (tmpVal != null) {
                    this.dbName = tmpVal;
                }
            } else if (DMLConfig.XML_TAG.equals(tagName)) {
                DMLConfig config = DataXmlUtils.readDMLConfig(reader);
                // readDMLConfig may yield null, and then the config already set is kept.
                if (config != null) {
                    this.dmlConfig = config;
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Attributes").attr("dsName", dbName).end();
        if (dmlConfig != null) {
            // The class attribute records the concrete DMLConfig subclass so the reader can build
            // the same kind back.
            writer.startTAG(DMLConfig.XML_TAG).attr("class", dmlConfig.getClass().getName());
            dmlConfig.writeXML(writer);
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof DBManipulation
                && ComparatorUtils.equals(((DBManipulation) obj).dbName, this.dbName)
                && ComparatorUtils.equals(((DBManipulation) obj).dmlConfig, this.dmlConfig);
    }

    public int hashCode() {
        // Hashes only the name. Objects that are equal under equals share a name, so the contract
        // holds even though their configs are also compared.
        return dbName == null ? 0 : dbName.hashCode();
    }

    public String toString() {
        return "[" + dbName + "]" + (dmlConfig == null ? "" : dmlConfig.toString());
    }

    public Object clone() throws CloneNotSupportedException {
        DBManipulation cloned = (DBManipulation) super.clone();
        // The config is cloned so that edits to the copy's config leave the source object alone;
        // the immutable name string is shared.
        if (dmlConfig != null) {
            cloned.dmlConfig = (DMLConfig) dmlConfig.clone();
        }
        return cloned;
    }
}
