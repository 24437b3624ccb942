/*
 * Holds the settings of an XML table data set: data source, parameters, xPath, charset and typed
 * columns. It saves and restores them as XML and builds an XMLDataModel from them. createDataModel
 * gives the model copies of the columns, xPath and data source, so reading a document never alters
 * these settings. readXML reads back the tags and idx attributes that writeXML writes, so a saved
 * configuration restores its arrays at the same positions.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.core.define.XMLColumnNameDateType;
import com.fr.data.core.define.XMLColumnNameType;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataSource;
import com.fr.script.Calculator;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标xml的文件的读取
 */
public class XMLTableData extends FileTableData implements XMLable, DirectoryConnectionContainer {

    private static final long serialVersionUID = 1L;
    private DataSource dataSource = null;
    private String filePath;
    private String xmlKeyPoint;
    private Parameter[] params;

    public Parameter[] getParams() {
        return params;
    }

    public void setParams(Parameter[] params) {
        this.params = params;
    }

    public String getXmlKeyPoint() {
        return xmlKeyPoint;
    }

    public void setXmlKeyPoint(String xmlKeyPoint) {
        this.xmlKeyPoint = xmlKeyPoint;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * Description: 得到数据集内的所有参数.
     *
     * @param c 通常到此不需要用Calculator了，所以可以为null
     * @return 参数数组.
     */
    public Parameter[] getParameters(com.fr.script.Calculator c) {
        // Never returns null: with no stored parameters it gives an empty array, and the
        // calculator is not consulted.
        return params == null ? new Parameter[0] : params;
    }

    /**
     * Element names from the outermost level down to the row element. XMLDataModel needs at least
     * two names to produce any row.
     */
    private String[] xPath = null;//路径
    /**
     * Used by the model both to decode the source bytes and to re-encode them.
     */
    private String charSet = "UTF-8";
    private XMLColumnNameType[] columns = new XMLColumnNameType[0];//每一列的列名和数据类型

    /**
     * Type codes held by XMLColumnNameType. XMLDataModel converts values by them, and writeXML
     * marks date columns with isdate so that readXML recreates them as XMLColumnNameDateType.
     */
    public static final int COLUMN_TYPE_STRING = 0;
    public static final int COLUMN_TYPE_NUMBER = 1;
    public static final int COLUMN_TYPE_DATE = 2;
    public static final int COLUMN_TYPE_BOOLEAN = 3;


    public String[] getXPath() {
        return xPath;
    }


    public void setXPath(String[] xPath) {
        this.xPath = xPath;
    }


    public String getCharSet() {
        return charSet;
    }


    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }


    public XMLColumnNameType[] getColumns() {
        return columns;
    }


    public void setColumns(XMLColumnNameType[] columns) {
        this.columns = columns;
    }


    /**
     * get the data source.
     * <p/>
     * datasorce封装 读取xml
     *
     * @return DataSource
     */
    public DataSource getDataSource() {
        return dataSource;
    }


    /**
     * set the data sorce.
     *
     * @param source the data source to be set
     */
    public void setDataSource(DataSource source) {
        this.dataSource = source;
    }


    /**
     * create the data model.
     *
     * @param calculator the calculator
     * @return the data model
     */
    public DataModel createDataModel(Calculator calculator) {
        // Parameters resolved through the calculator replace the stored ones when there are any,
        // so this call also changes params for later calls. When none are resolved, the stored
        // ones stay.
        Parameter[] ps = Parameter.providers2Parameter(Calculator.processParameters(calculator, params));
        this.params = ps.length == 0 ? this.params : ps;
        try {
            // A null column entry stays null in the copy, and the model's checkNameAndType rejects
            // it when it loads.
            XMLColumnNameType[] cs = new XMLColumnNameType[0];
            if (this.columns != null) {
                cs = new XMLColumnNameType[this.columns.length];
                for (int i = 0; i < cs.length; i++) {
                    XMLColumnNameType c = this.columns[i];
                    cs[i] = c == null ? null : (XMLColumnNameType) c.clone();
                }
            }
            // At this point ps is the resolved parameters, the stored ones, or the empty array
            // when both are absent.
            if (this.params != null) {
                ps = this.params;
            }
            return new XMLDataModel((DataSource) this.dataSource.clone(), ps, this.xPath == null ? null : this.xPath.clone(), charSet, cs);
        } catch (CloneNotSupportedException e) {
            // A failed clone is logged, and an empty model is returned instead of an exception.
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        return DataModel.EMPTY_DATAMODEL;
    }


    /**
     * read the xml.
     * <p/>
     * XML格式中读取,得每个xml文件的符合条件要读的tag
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // Each known child tag fills one part of the settings, and unknown tags are ignored. An
        // absent attribute leaves the current value unchanged.
        if (reader.isChildNode()) {
            String tmpTagName = reader.getTagName();
            if ("XMLTableDataAttr".equals(tmpTagName)) {
                String tmpVal = null;
                if ((tmpVal = reader.getAttrAsString("filePath", null)) != null) {
                    this.filePath = tmpVal;
                }
                if ((tmpVal = reader.getAttrAsString("xmlKeyPoint", null)) != null) {
                    this.xmlKeyPoint = tmpVal;
                }
                if ((tmpVal = reader.getAttrAsString("charSet", null)) != null) {
                    this.charSet = tmpVal;
                }
            } else if ("Parameters".equals(tmpTagName)) {
                final List tmpParameterList = new ArrayList();
                reader.readXMLObject(new XMLReadable() {

                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            tmpParameterList.add(StableXMLUtils.readParameter(reader));
                        }
                    }
                });
                // A Parameters element with no Parameter children leaves the existing params as
                // they were.
                if (tmpParameterList.size() > 0) {
                    this.params = new Parameter[tmpParameterList.size()];
                    tmpParameterList.toArray(this.params);
                }
            } else if ("XPath".equals(tmpTagName)) {
                String tmpVal = null;
                if ((tmpVal = reader.getAttrAsString("length", null)) != null) {
                    // The length attribute sets the array size first. Each XPathElem then stores
                    // its trimmed text at its idx, so indexes that never appear stay null.
                    this.xPath = new String[Integer.parseInt(tmpVal.trim())];
                    reader.readXMLObject(new XMLReadable() {

                        String tmpV = null;


                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode()) {
                                if ("XPathElem".equals(reader.getTagName())) {
                                    if ((tmpV = reader.getAttrAsString("idx", null)) != null) {
                                        int idx = Integer.parseInt(tmpV.trim());
                                        if ((tmpV = reader.getElementValue()) != null) {
                                            XMLTableData.this.xPath[idx] = tmpV.trim();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } else if ("Columns".equals(tmpTagName)) {
                String tmpVal = null;
                if ((tmpVal = reader.getAttrAsString("length", null)) != null) {
                    this.columns = new XMLColumnNameType[Integer.parseInt(tmpVal.trim())];
                    reader.readXMLObject(new XMLReadable() {

                        String tmpV = null;


                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode()) {
                                if ("ColumnElem".equals(reader.getTagName())) {
                                    if ((tmpV = reader.getAttrAsString("idx", null)) != null) {
                                        int idx = Integer.parseInt(tmpV.trim());
                                        boolean isdate = false;
                                        if ((tmpV = reader.getAttrAsString("isdate", null)) != null) {
                                            isdate = new Boolean(tmpV.trim()).booleanValue();
                                        }
                                        // isdate picks the subclass before the column reads its
                                        // own XML, which lets a date column carry the format that
                                        // XMLDataModel needs.
                                        XMLColumnNameType nameAndType = isdate ? new XMLColumnNameDateType() : new XMLColumnNameType();
                                        reader.readXMLObject(nameAndType);
                                        XMLTableData.this.columns[idx] = nameAndType;
                                    }
                                }
                            }
                        }
                    });
                }
            } else if ("DataSource".equals(tmpTagName)) {
                this.dataSource = DataCoreXmlUtils.readXMLDataSource(reader);
            }
        }
    }


    /**
     * Writes the XML schema of the receiver
     *
     * @param writer the output writer.
     */
    public void writeXML(XMLPrintWriter writer) {
        // filePath, xmlKeyPoint and charSet are written as attributes of XMLTableDataAttr, which
        // is where readXML takes them from.
        writer.startTAG("XMLTableDataAttr").attr("filePath", this.getFilePath()).attr("xmlKeyPoint", this.getXmlKeyPoint()).attr("charSet", this.getCharSet()).end();
        StableXMLUtils.writeParameters(writer, params);
        // The separate CharSet element is written only for a charset other than UTF-8. readXML
        // takes the charset from the XMLTableDataAttr attribute.
        if (!"UTF-8".equals(charSet)) {
            writer.startTAG("CharSet").textNode(charSet).end();
        }
        if (this.xPath != null) {
            // length records the full array size and null entries are skipped. Because idx keeps
            // each remaining name in its place, readXML restores the gaps as null.
            writer.startTAG("XPath").attr("length", this.xPath.length);
            for (int i = 0; i < this.xPath.length; i++) {
                if (this.xPath[i] != null) {
                    writer.startTAG("XPathElem").attr("idx", i).textNode(this.xPath[i]).end();
                }
            }
            writer.end();
        }
        if (this.columns != null) {
            writer.startTAG("Columns").attr("length", this.columns.length);
            for (int i = 0; i < this.columns.length; i++) {
                if (this.columns[i] != null) {
                    writer.startTAG("ColumnElem").attr("idx", i).attr("isdate", this.columns[i].getType() == COLUMN_TYPE_DATE);
                    this.columns[i].writeXML(writer);
                    writer.end();
                }
            }
            writer.end();
        }
        if (this.dataSource != null) {
            DataCoreXmlUtils.writeXMLDataSource(writer, this.dataSource);
        }
    }


    /**
     * Tests if the object specified is equal to this object
     */
    public boolean equals(Object obj) {
        // Compares dataSource, charSet, columns and xPath, plus whatever the superclass compares.
        // params, filePath and xmlKeyPoint are not checked here.
        if (!(obj instanceof XMLTableData)) {
            return false;
        }
        XMLTableData another = (XMLTableData) obj;

        return obj instanceof XMLTableData &&
                super.equals(obj) &&
                (ComparatorUtils.equals(this.dataSource, another.dataSource) &&
                        ComparatorUtils.equals(charSet, another.charSet) &&
                        ComparatorUtils.equals(this.columns, another.columns) &&
                        ComparatorUtils.equals(this.xPath, another.xPath));
    }


    public Object clone() throws CloneNotSupportedException {
        // columns gets a clone of each entry, dataSource gets a clone, and xPath gets a new array
        // holding the same strings. Fields not handled here keep what super.clone gives them.
        XMLTableData cloned = (XMLTableData) super.clone();

        if (this.columns != null) {
            XMLColumnNameType[] anotherNameType = new XMLColumnNameType[this.columns.length];
            for (int i = 0; i < this.columns.length; i++) {
                anotherNameType[i] = this.columns[i] == null ? null : (XMLColumnNameType) this.columns[i].clone();
            }

            cloned.setColumns(anotherNameType);
        }

        if (this.dataSource != null) {
            cloned.setDataSource((DataSource) this.dataSource.clone());
        }

        if (this.xPath != null) {
            cloned.setXPath(this.xPath.clone());
        }
        return cloned;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public boolean needColumnName() {
        return false;
    }

}
