/*
 * Writes the data layer's pluggable objects to XML and rebuilds them from it: connections, table
 * data, stored procedures, dictionaries, conditions, comparators, tree-node fields and data
 * sources. Every writer emits one wrapper element whose class attribute holds the runtime class
 * name, then lets the object write its own body. Every reader takes that class attribute, maps
 * well-known and legacy suffixes to concrete types, otherwise loads the class reflectively through
 * its no-argument constructor, and then passes the element to the new object via readXMLObject. A
 * type therefore round-trips only if it has a public no-argument constructor and its own writeXML
 * and readXML agree. Readers differ on a failed load: some return null, others a fixed default
 * type. Only readXMLConnectionMap touches shared state, the DatasourceManager singleton.
 */
package com.fr.data.core;

import com.fr.base.ClassComparator;
import com.fr.base.TableData;
import com.fr.data.Dictionary;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.condition.XMLAListField;
import com.fr.data.condition.XMLATreeNodeField;
import com.fr.data.core.datasource.FileDataSource;
import com.fr.data.core.datasource.URLDataSource;
import com.fr.data.impl.Connection;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseDictionary;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.data.impl.MultiTDTableData;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.RecursionTableData;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.file.DatasourceManager;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.data.Condition;
import com.fr.general.data.DataSource;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Comparator;

/**
 * Stateless holder of static helpers; all state lives in the writer, the reader and, for
 * connection maps, the DatasourceManager singleton.
 */
public class DataCoreXmlUtils {

    /**
     * Private, so the helpers are only reached statically.
     */
    private DataCoreXmlUtils() {

    }

    /**
     * 将 Connection 写入 XML, 比如:
     * <p>
     * &lt;Connection class="com.fr.data.impl.JDBCDatabaseConnection">
     * &lt;DatabaseName name="FR Chinese Support Database">&lt;/DatabaseName>
     * &lt;DriverClass class="sun.jdbc.odbc.JdbcOdbcDriver">&lt;/DriverClass>
     * &lt;BasicDBInfo password="password">
     * &lt;DriverUrl url="jdbc:odbc:FineReport">&lt;/DriverUrl>
     * &lt;User name="sa">&lt;/User>
     * &lt;/BasicDBInfo>
     * &lt;DatabaseAttr>
     * &lt;Attribute attribute_schema="">&lt;/Attribute>
     * &lt;/DatabaseAttr>
     * &lt;/Connection>
     *
     * @param writer     使用的写 Writer.
     * @param connection 数据链接
     */
    public static void writeXMLConnection(XMLPrintWriter writer, Connection connection) {

        // A null name writes no name attribute, so a connection written this way is skipped when
        // it is read back inside a ConnectionMap, which requires a name.
        writeXMLConnection(writer, connection, null);
    }

    /**
     * 将 Connection 写入 XML, 比如:
     * <p>
     * &lt;Connection name="FRNew" class="com.fr.data.impl.NameDatabase">&lt;/Connection>
     * <p>
     * 可以指定名字.
     *
     * @param writer     使用的写 Writer.
     * @param connection 数据链接
     */
    public static void writeXMLConnection(XMLPrintWriter writer, Connection connection, String name) {

        // A null connection produces no element at all, not an empty one.
        if (connection == null) {
            return;
        }
        writer.startTAG("Connection");
        if (name != null) {
            writer.attr("name", name);
        }
        // The fully qualified runtime class name is written after the optional name;
        // readXMLConnection dispatches on this value, so moving or renaming a connection class
        // changes what readers see.
        writer.attr("class", connection.getClass().getName());
        // The connection writes its own children inside the open Connection tag; end() must follow
        // to close it.
        connection.writeXML(writer);
        writer.end();
    }


    /**
     * 将 tableData 写入 XML,不带数据源
     * 比如:
     * <p>
     * &lt;TableData class="com.fr.data.impl.EmbeddedTableData">
     * &lt;EmbeddedTableData>
     * &lt;Parameters />&lt;!----->
     * &lt;/EmbeddedTableData>
     * &lt;/TableData>
     *
     * @param writer
     * @param tableData 表数据
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData) {
        // Without a source, MultiTDTableData and RecursionTableData are written through their
        // plain writeXML.
        writeXMLTableData(writer, tableData, false);
    }

    /**
     * 将 tableData 写入 XML
     * 比如:
     * <p>
     * &lt;TableData class="com.fr.data.impl.EmbeddedTableData">
     * &lt;EmbeddedTableData>
     * &lt;Parameters />&lt;!----->
     * &lt;/EmbeddedTableData>
     * &lt;/TableData>
     * <p>
     * 这里可以带上数据源,如果是MultiTDTableData 和 RecursionTableData,比如:
     * <p>
     * &lt;TableData class="com.fr.data.impl.MultiTDTableData">
     * &lt;MultiTDTableData>
     * &lt;TableDataNameParameter />&lt;!----->
     * &lt;TableData class="com.fr.data.impl.EmbeddedTableData">
     * &lt;EmbeddedTableData>
     * &lt;Parameters />&lt;!----->
     * &lt;/EmbeddedTableData>
     * &lt;/TableData>
     *
     * @param writer
     * @param tableData 表数据
     * @param withSource
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData, boolean withSource) {

        writeXMLTableData(writer, tableData, null, withSource);
    }

    /**
     * 将 tableData 写入 XML,不带数据源
     * 比如:
     * <p>
     * &lt;TableData name="dsInCPT_1" class="com.fr.data.impl.EmbeddedTableData">
     * &lt;EmbeddedTableData>
     * &lt;Parameters />&lt;!----->
     * &lt;/EmbeddedTableData>
     * &lt;/TableData>
     * <p>
     * 数据集有名字
     *
     * @param writer
     * @param tableData 表数据
     * @param name      表数据名字
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData, String name) {

        writeXMLTableData(writer, tableData, name, false);
    }

    /**
     * Writes a TableDatas wrapper around unnamed entries written without their sources.
     */
    public static void writeXMLTableDataArray(XMLPrintWriter writer, TableData[] tableDatas) {
        writer.startTAG("TableDatas");
        // A null array counts as zero entries, giving an empty TableDatas element.
        int len = tableDatas == null ? 0 : tableDatas.length;
        for (int i = 0; i < len; i++) {
            // Null elements write nothing, so reading back may yield fewer entries than the array
            // length; for example {a, null, b} yields two TableData elements.
            writeXMLTableData(writer, tableDatas[i], null, false);
        }
        writer.end();
    }

    /**
     * 将 tableData 写入 XML,这个 tableData 可以是 com.fr.data.impl.MultiTDTableData 或 com.fr.data.impl.RecursionTableData
     * 比如:
     * <p>
     * &lt;TableData name="dsInCPT_1" class="com.fr.data.impl.MultiTDTableData">
     * &lt;MultiTDTableData>
     * &lt;TableDataNameParameter />&lt;!----->
     * &lt;TableData class="com.fr.data.impl.EmbeddedTableData">
     * &lt;EmbeddedTableData>
     * &lt;Parameters />&lt;!----->
     * &lt;/EmbeddedTableData>
     * &lt;/TableData>
     * &lt;/MultiTDTableData>
     * &lt;/TableData>
     * <p>
     * 数据集有名字
     *
     * @param writer
     * @param tableData 表数据
     * @param name      表数据名字
     * @param withSource （如果时多数据集）是否写入数据源
     */
    public static void writeXMLTableData(XMLPrintWriter writer, TableData tableData, String name, boolean withSource) {

        if (tableData == null) {
            return;
        }
        writer.startTAG("TableData");
        if (name != null) {
            writer.attr("name", name);
        }
        // readXMLTableData dispatches on this class attribute, so it must name the runtime class.
        writer.attr("class", tableData.getClass().getName());
        // The flag only matters for these two types and MultiTDTableData is tested first; every
        // other type ignores it and uses the plain writeXML.
        if (withSource && tableData instanceof MultiTDTableData) {
            ((MultiTDTableData) tableData).writeXMLWithSource(writer);
        } else if (withSource && tableData instanceof RecursionTableData) {
            ((RecursionTableData) tableData).writeXMLWithSource(writer);
        } else {
            tableData.writeXML(writer);
        }
        writer.end();
    }

    /**
     * 将 StoreProcedure 写入 XML
     * 比如:
     * <p>
     * &lt;StoreProcedure>
     * &lt;ProcedureContent />
     * &lt;/StoreProcedure>
     *
     * @param writer
     * @param procedure 储存过程
     * @param name
     */
    public static void writeXMLStoreProcedure(XMLPrintWriter writer, StoreProcedure procedure, String name) {
        // Same shape as the other writers; readXMLStoreProcedure fills the object back only when
        // this class attribute ends in .StoreProcedure.
        if (procedure == null) {
            return;
        }
        writer.startTAG("StoreProcedure");
        if (name != null) {
            writer.attr("name", name);
        }
        writer.attr("class", procedure.getClass().getName());
        procedure.writeXML(writer);
        writer.end();
    }

    /**
     * 将 Dictionary 写入 XML
     * 比如:
     * <p>
     * &lt;Dictionary class="com.fr.data.impl.CustomDictionary">
     * &lt;Dictionary class="com.fr.data.impl.CustomDictionary">
     * &lt;properties />
     * &lt;/Dictionary>
     * &lt;/Dictionary>
     *
     * @param writer
     * @param dict   字典
     */
    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dict) {
        writeXMLDictionary(writer, dict, null);
    }

    /**
     * 将 Dictionary 写入 XML
     * 比如:
     * <p>
     * &lt;Dictionary class="com.fr.data.impl.CustomDictionary">
     * &lt;Dictionary class="com.fr.data.impl.CustomDictionary">
     * &lt;properties />
     * &lt;/Dictionary>
     * &lt;/Dictionary>
     *
     * @param writer
     * @param dict   字典
     * @param name   字典名字
     */
    public static void writeXMLDictionary(XMLPrintWriter writer, Dictionary dict, String name) {

        // A null dictionary writes nothing, so readXMLDictionary never sees an element for it.
        if (dict == null) {
            return;
        }
        writer.startTAG("Dictionary");
        if (name != null) {
            writer.attr("name", name);
        }
        writer.attr("class", dict.getClass().getName());
        dict.writeXML(writer);
        writer.end();
    }

    /**
     * 读取 DataFuntcion
     *
     * @param attrValue
     * @return DataFuntcion
     */
    public static DataFunction readXMLDataFunction(String attrValue) {

        // Old class names are moved forward in two steps, and the order matters: the first step
        // maps the oldest package to the intermediate one, the second maps the intermediate to the
        // current one. For example com.fr.data.function.X becomes com.fr.data.impl.function.X and
        // then com.fr.data.util.function.X; swapping the two calls would leave the oldest names at
        // the intermediate package.
        attrValue = StableUtils.replaceAllString(attrValue, "com.fr.data.function", "com.fr.data.impl.function");
        attrValue = StableUtils.replaceAllString(attrValue, "com.fr.data.impl.function", "com.fr.data.util.function");
        try {
            // The class needs a public no-argument constructor; any failure in loading,
            // instantiating or casting lands in the catch.
            DataFunction fct = (DataFunction) GeneralUtils.classForName(attrValue).newInstance();

            return fct;
        } catch (Exception exp) {
            FRLogger.getLogger().error(exp.getMessage(), exp);
            // Falls back to NoneFunction instead of null, so callers always receive a function
            // object.
            return new NoneFunction();
        }
    }

    /**
     * 读取 ConnectionMap
     * 将 Map&lt;Connection> 读取 XML
     * 比如:
     * <p>
     * &lt;ConnectionMap>
     * &lt;Connection name="FRNew" class="com.fr.data.impl.NameDatabase">&lt;/Connection>
     * &lt;Connection name="sqlserver" class="com.fr.data.impl.NameDatabase">&lt;/Connection>
     *
     * @param reader
     * @return ConnectionMap
     */
    public static Connection readXMLConnectionMap(XMLableReader reader) {
        // The anonymous reader below fills this singleton; a ConnectionMap element replaces its
        // whole connection set.
        final DatasourceManager datasourceManager = DatasourceManager.getInstance();
        XMLObject xmlObj = new XMLObject(null) {

            public void readXML(XMLableReader reader) {

                // The attribute pass of the ConnectionMap element clears every existing connection
                // before any child is read, so the map's content replaces what was registered
                // instead of merging with it.
                if (reader.isAttr()) {
                    datasourceManager.clearAllConnection();
                }
                // 有子节点.
                if (reader.isChildNode()) {
                    String conName = null;
                    String attrValue = null;
                    // Only Connection children are handled; other child tags are ignored.
                    if ("Connection".equals(reader.getTagName())) {

                        if ((attrValue = reader.getAttrAsString("name", null)) != null) {
                            conName = attrValue;
                        }
                        // An unnamed connection cannot be keyed, so it is skipped without reading
                        // its body.
                        if (conName == null) {
                            return;
                        }
                        // obj is reassigned for every named child, so after reading it holds the
                        // last connection read.
                        obj = readXMLConnection(reader);
                        // Registers the connection in the manager under its name attribute.
                        datasourceManager.putConnection(conName, (Connection) obj);
                    }
                }
            }
        };
        reader.readXMLObject(xmlObj);
        // Returns the last named connection read, or the value XMLObject was constructed with,
        // here null, when none was found; the main effect is the change to DatasourceManager.
        return (Connection) xmlObj.getObject();
    }

    /**
     * 读取 Connection 对象
     *
     * @param reader
     * @return Connection 对象
     */
    public static Connection readXMLConnection(XMLableReader reader) {
        Connection connection = null;
        String attrValue;
        // Without a class attribute, null is returned and the element body is not consumed.
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            // indexOf instead of endsWith matches both short legacy names and full class names:
            // com.fr.data.impl.JDBCDatabaseConnection has .JDBCDatabase at index 16 and so lands
            // here. The test is > 0, so a value that starts with the marker does not match. JDBC
            // is tested before JNDI.
            if (attrValue.indexOf(".JDBCDatabase") > 0) {
                connection = new JDBCDatabaseConnection();
            } else if (attrValue.indexOf(".JNDIDatabase") > 0) {
                connection = new JNDIDatabaseConnection();
            } else if (attrValue.endsWith(".NameDatabase")) {
                connection = new NameDatabaseConnection();
            } else {
                try {
                    connection = (Connection) GeneralUtils.classForName(attrValue).newInstance();
                } catch (Exception exp) {
                    // On failure the error is logged and null is returned.
                    FRLogger.getLogger().error(exp.getMessage(), exp);
                }
            }
            if (connection != null) {
                // Only a connection that was created consumes the element body.
                reader.readXMLObject(connection);
            }
        }
        return connection;
    }

    /**
     * 读取 StoreProcedure
     *
     * @param reader 输入读Reader
     * @return StoreProcedure
     */
    public static StoreProcedure readXMLStoreProcedure(XMLableReader reader) {
        StoreProcedure storeProcedure = null;
        // A fresh StoreProcedure is always returned, even when the class attribute is missing or
        // names another type; it is filled from the XML only when the attribute ends in
        // .StoreProcedure.
        storeProcedure = new StoreProcedure();
        String attrValue;
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            if (attrValue.endsWith(".StoreProcedure")) {
                reader.readXMLObject(storeProcedure);
            }
        }
        return storeProcedure;
    }

    /**
     * 读取 TableData 对象
     *
     * @param reader
     * @return TableData 对象
     */
    public static TableData readXMLTableData(XMLableReader reader) {
        TableData tableData = null;
        String attrValue;
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            // This class name maps to the shared TableData.EMPTY_TABLEDATA constant, which is
            // returned without reading the element body, so the read never changes the constant.
            if (attrValue.endsWith(".TableData$1")) {
                tableData = TableData.EMPTY_TABLEDATA;
            } else {
                // The DBTableData and JDBCTableData suffixes and the bare, unqualified
                // JDBCTableData all become DBTableData.
                boolean isDbData = attrValue.endsWith(".DBTableData") || attrValue.endsWith(".JDBCTableData");
                if (isDbData || attrValue.equals("JDBCTableData")) {
                    tableData = new DBTableData();
                } else {
                    if (attrValue.endsWith(".EmbeddedTableData")) {
                        tableData = new EmbeddedTableData();
                    } else if (attrValue.endsWith(".NameTableData")) {
                        tableData = new NameTableData();
                    } else if (attrValue.endsWith(".GlobalRecursionTableData")) {
                        tableData = new RecursionTableData();
                    } else {
                        try {
                            tableData = (TableData) GeneralUtils.classForName(attrValue).newInstance();
                        } catch (Exception exp) {
                            // Unlike most readers here, a failed load returns null without logging
                            // and without reading the body.
                            return null;
                        }
                    }
                }
                // Every branch reaching this point has a non-null tableData, so the body is always
                // read into it.
                reader.readXMLObject(tableData);
            }
        }
        return tableData;
    }

    /**
     * 读取Dictionary
     */
    public static Dictionary readXMLDictionary(XMLableReader reader) {
        Dictionary dict = null;
        String attrValue;
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            // Legacy suffixes are grouped. TableDataDict and TableDataMap become
            // TableDataDictionary; DBDict, DBMap, JDBCMap and SimpleDBMap become
            // DatabaseDictionary; CustomDictionary, CustomDict, CustomMap and ListMap become
            // CustomDictionary. For example com.fr.data.impl.SimpleDBMap yields a
            // DatabaseDictionary.
            boolean isTableData = attrValue.endsWith(".TableDataDict") || attrValue.endsWith(".TableDataMap");
            boolean isEndDB = attrValue.endsWith(".DBDict") || attrValue.endsWith(".DBMap");
            boolean isEndMap = attrValue.endsWith(".JDBCMap") || attrValue.endsWith(".SimpleDBMap");
            boolean isEndSpecial = isEndDB || isEndMap;
            boolean isEndCustomDic = attrValue.endsWith(".CustomDictionary") || attrValue.endsWith(".CustomDict");
            boolean isEndCustomMap = attrValue.endsWith(".CustomMap") || attrValue.endsWith(".ListMap");
            if (attrValue.endsWith(".TableDataDictionary") || isTableData) {
                dict = new TableDataDictionary();
            } else if (attrValue.endsWith(".DatabaseDictionary") || isEndSpecial) {
                dict = new DatabaseDictionary();
            } else if (isEndCustomDic || isEndCustomMap) {
                dict = new CustomDictionary();
            } else {
                try {
                    dict = (Dictionary) GeneralUtils.classForName(attrValue).newInstance();
                } catch (Exception exp) {
                    FRLogger.getLogger().error(exp.getMessage(), exp);
                    // Falls back to CustomDictionary, so the body is still read and the result is
                    // non-null whenever a class attribute exists.
                    dict = new CustomDictionary();
                }
            }
            reader.readXMLObject(dict);
        }
        // Null only when the element has no class attribute.
        return dict;
    }

    /**
     * 从XML中读出Condition
     *
     * @param reader XML读取流
     * @return Condition
     */
    public static Condition readCondition(XMLableReader reader) {
        String attrValue;
        // No built-in names and no fallback here: a missing attribute or any load or read failure
        // gives null. readXMLCondition is the variant with default types.
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            try {
                Condition condition = (Condition) GeneralUtils.classForName(attrValue).newInstance();
                // The read runs inside the try, so an exception thrown while reading the body is
                // also logged and turned into null.
                reader.readXMLObject(condition);
                return condition;
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * 读比较器类
     * 如：ClassComparator 将对象按 Class 的类型进行比较
     *
     * @param reader 读取流
     * @return 比较
     */
    public static Comparator readXMLComparator(XMLableReader reader) {
        Comparator comparator = null;
        String attrValue;
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            // ClassComparator is built directly; any other comparator needs a public no-argument
            // constructor.
            if (attrValue.endsWith(".ClassComparator")) {
                comparator = new ClassComparator();
            } else {
                try {
                    comparator = (Comparator) GeneralUtils.classForName(attrValue).newInstance();
                } catch (Exception exp) {
                    FRLogger.getLogger().error(exp.getMessage(), exp);
                }
            }
            // Only XMLable comparators have a body to read, and others are returned as bare
            // instances; after a failed load the null comparator fails this test, so null is
            // returned.
            if (comparator instanceof XMLable) {
                reader.readXMLObject((XMLable) comparator);
            }
        }
        return comparator;
    }

    /**
     * 写比较器的类 comparator
     * 如：com.fr.base.ClassComparator (将对象按 Class 的类型进行比较).
     *
     * @param writer 写入流
     * @param comparator 比较
     */
    public static void writeXMLComparator(XMLPrintWriter writer, Comparator comparator) {
        if (comparator == null) {
            return;
        }
        writer.startTAG("Comparator").attr("class", comparator.getClass().getName());
        // Mirrors readXMLComparator: a non-XMLable comparator is written as an element carrying
        // only its class attribute.
        if (comparator instanceof XMLable) {
            ((XMLable) comparator).writeXML(writer);
        }
        writer.end();
    }

    /**
     * Reads a Condition element, mapping the four built-in condition types by suffix and loading
     * others by class name. Unlike readCondition, a failed load falls back to a ListCondition,
     * into which the body is then read, so the result is null only when the class attribute is
     * missing.
     */
    public static Condition readXMLCondition(XMLableReader reader) {
        Condition liteCondition = null;
        String attrValue;
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            if (attrValue.endsWith(".CommonCondition")) {
                liteCondition = new CommonCondition();
            } else if (attrValue.endsWith(".FormulaCondition")) {
                liteCondition = new FormulaCondition();
            } else if (attrValue.endsWith(".ListCondition")) {
                liteCondition = new ListCondition();
            } else if (attrValue.endsWith(".ObjectCondition")) {
                liteCondition = new ObjectCondition();
            } else {
                try {
                    Class reportClass = GeneralUtils.classForName(attrValue);
                    liteCondition = (Condition) reportClass.newInstance();
                } catch (Exception exp) {
                    FRLogger.getLogger().error(exp.getMessage(), exp);
                    liteCondition = new ListCondition();
                }
            }
            reader.readXMLObject(liteCondition);
        }
        return liteCondition;
    }

    /**
     * 写Condition
     *
     * @param writer 写入流
     * @param condition 条件
     */
    public static void writeXMLCondition(XMLPrintWriter writer, Condition condition) {
        if (condition == null) {
            return;
        }
        writer.startTAG("Condition").attr("class", condition.getClass().getName());
        condition.writeXML(writer);
        writer.end();
    }

    /**
     * Reads the element that writeXMLField produces: XMLAListField is mapped directly, other names
     * are loaded reflectively, and a failed load falls back to XMLAListField before the body is
     * read. Null is returned only when the class attribute is missing.
     */
    public static XMLATreeNodeField readXMLField(XMLableReader reader) {
        XMLATreeNodeField liteField = null;
        String attrValue;
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            if (attrValue.endsWith(".XMLAListField")) {
                liteField = new XMLAListField();
            } else {
                try {
                    Class reportClass = GeneralUtils.classForName(attrValue);
                    liteField = (XMLATreeNodeField) reportClass.newInstance();
                } catch (Exception exp) {
                    FRLogger.getLogger().error(exp.getMessage(), exp);
                    liteField = new XMLAListField();
                }
            }
            reader.readXMLObject(liteField);
        }

        return liteField;
    }

    /**
     * Writes the element under the tag XMLATreeNodeField with the runtime class name, the shape
     * readXMLField expects; a null field writes nothing.
     */
    public static void writeXMLField(XMLPrintWriter writer, XMLATreeNodeField field) {
        if (field == null) {
            return;
        }
        writer.startTAG("XMLATreeNodeField").attr("class", field.getClass().getName());
        field.writeXML(writer);
        writer.end();
    }

    /**
     * 读数据源类.
     *
     * @param reader 读入流
     * @return 数据源类.
     */
    public static DataSource readXMLDataSource(XMLableReader reader) {
        DataSource dataSource = null;
        String attrValue;
        if ((attrValue = reader.getAttrAsString("class", null)) != null) {
            // Surrounding whitespace in the attribute is removed before matching and class
            // loading, which no other reader here does.
            attrValue = attrValue.trim();
            if (attrValue.endsWith(".FileDataSource")) {
                dataSource = new FileDataSource();
            } else if (attrValue.endsWith(".URLDataSource")) {
                dataSource = new URLDataSource();
            } else {
                try {
                    dataSource = (DataSource) GeneralUtils.classForName(attrValue).newInstance();
                } catch (Exception exp) {
                    FRLogger.getLogger().error(exp.getMessage(), exp);
                }
            }
            // The body is read only into data sources that implement XMLable; a failed load leaves
            // null and skips reading.
            if (dataSource instanceof XMLable) {
                reader.readXMLObject(dataSource);
            }
        }
        return dataSource;
    }


    /**
     * 写数据源类
     * 如：com.fr.data.core.datasource.FileDataSource.
     *
     * @param writer     输出流
     * @param dataSource 数据源
     */
    public static void writeXMLDataSource(XMLPrintWriter writer, DataSource dataSource) {
        if (dataSource == null) {
            return;
        }
        // Unlike writeXMLComparator, writeXML is called on every data source, while
        // readXMLDataSource reads the body back only for XMLable ones.
        writer.startTAG("DataSource").attr("class", dataSource.getClass().getName());
        dataSource.writeXML(writer);
        writer.end();
    }
}
