/*
 * Builds a data model by resolving an underlying table data, locating a "mark" column and a
 * "parent mark" column in it, and wrapping both indexes in a RecursionDataModel. The underlying
 * table is found by name, first in the attached TableDataSource and then in the global
 * DatasourceManager. If neither has it, a DBTableData is built from the stored connection, query
 * and parameters. Each column is located by its name field if set, otherwise by its raw field
 * string, and finally by reading that raw string as a number. readXML and writeXML persist these
 * settings, and a nested TableDataMap becomes the private source.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.data.AbstractTableDataSource;
import com.fr.data.TableDataSource;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.file.DatasourceManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 递归数据类型
 *
 */
public class RecursionTableData implements TableData, XMLable {
    /**
     * 递归参照字段
     */
    private String markField = "";
    /**
     * 递归参照字段名称
     */
    private String markFieldName = "";
    /**
     * 父级递归参照字段
     */
    private String parentmarkField = "";
    /**
     * 父级递归参照字段名称
     */
    private String parentmarkFieldName = "";
    /**
     * 父级递归参照字段分隔符
     */
    private String separator = ",";

	/**
	 * 递归代数限制
	 */
	private int limitGeneration = -1;
    /**
     * 所依赖的TableData的名称
     */
    private String originalTableDataName;
    /**
     * Used only when no table data is found under originalTableDataName; together with query it
     * forms the fallback DBTableData.
     */
    private Connection con = null;
    private String query = "";
    /**
     * Passed to the fallback DBTableData only when non-null; otherwise the DBTableData keeps its
     * own parameters.
     */
    private ParameterProvider[] parameters;

    /**
     * 创建DataModel
     *
     * @return 数据模型
     */
    public DataModel createDataModel(Calculator calculator) {
        // The named lookup is tried first, so a stored connection is ignored whenever a table data
        // with that name exists.
        TableData originalTableData = createTableData(getOriginalTableDataName());
        if (originalTableData == null && getCon() != null) {
            originalTableData = new DBTableData(getCon(), getQuery());
            if (getParameters() != null) {
                ((DBTableData) originalTableData).setParameters(getParameters());
            }
        }
        if (originalTableData == null) {
            return DataModel.EMPTY_DATAMODEL;
        }
        DataModel dm = originalTableData.createDataModel(calculator);
        int markFieldIndex = -1;
        int parentmarkFieldIndex = -1;
        // A non-empty name field takes precedence, so markField is not used for the name search
        // here; it is used again below only as a numeric index.
        if (StringUtils.isNotEmpty(markFieldName)) {
            markFieldIndex = getIndexByColumnName(dm, markFieldName);
        } else {
            markFieldIndex = getIndexByColumnName(dm, markField);
        }
        if (StringUtils.isNotEmpty(parentmarkFieldName)) {
            parentmarkFieldIndex = getIndexByColumnName(dm, parentmarkFieldName);
        } else {
            parentmarkFieldIndex = getIndexByColumnName(dm, parentmarkField);
        }
        // If no column matched, the raw field is read as a position: with markField "2" and no
        // column named "2", the index becomes 2. With markField "id" and no such column, parseInt
        // fails and -1 stays.
        if (markFieldIndex == -1) {
            try {
                markFieldIndex = Integer.parseInt(markField);
            } catch (Exception e) {
                markFieldIndex = -1;
            }
        }
        if (parentmarkFieldIndex == -1) {
            try {
                parentmarkFieldIndex = Integer.parseInt(parentmarkField);
            } catch (Exception e) {
                parentmarkFieldIndex = -1;
            }
        }
        // Either index may still be -1 here; it is passed to RecursionDataModel unchanged.
        return new RecursionDataModel(dm, markFieldIndex, parentmarkFieldIndex);
    }

    /**
     * 创建DataModel
     *
     * @return 数据模型
     */
    public DataModel createDataModel(Calculator calculator, String name) {
        // The name argument is ignored and the full model is built.
        return createDataModel(calculator);
    }

    /**
     * 创建DataModel
     *
     * @return 数据模型
     */
    public DataModel createDataModel(Calculator calculator, int rowCount) {
        // The row count is ignored, so no row limit applies.
        return createDataModel(calculator);
    }

    /**
     * Linear scan that returns the first matching column. Any exception from the data model yields
     * -1, so a model that cannot be read looks the same as a missing column.
     */
    private int getIndexByColumnName(DataModel dm, String columnName) {
        try {
            int length = dm.getColumnCount();
            for (int i = 0; i < length; i++) {
                if (ComparatorUtils.equals(dm.getColumnName(i), columnName)) {
                    return i;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 按名称取得TableData的克隆，找不到时返回null
     *
     * @return TableData的克隆
     */
    protected TableData createTableData(String name) {
        // A blank name returns null, which sends callers to the connection fallback.
        if (StringUtils.isBlank(name)) {
            return null;
        }
        // A table found in the local source is returned as a clone, not as the source's own
        // instance; a failed clone is logged and yields null.
        TableData data = source == null ? null : source.getTableData(name);
        if (data == null) {
            try {
                // Exceptions from the global lookup are logged and data stays null.
                data = DataCoreUtils.getClonedTableData(DatasourceManager.getInstance(), name);
            } catch (Exception exp) {
                FRLogger.getLogger().error(exp.getMessage(), exp);
            }
        } else {
            try {
                data = (TableData) data.clone();
            } catch (CloneNotSupportedException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
                data = null;
            }
        }
        return data;
    }

    public String getMarkFieldName() {
        return markFieldName;
    }

    public String getParentmarkFieldName() {
        return parentmarkFieldName;
    }

    public void setMarkFieldName(String markFieldName) {
        this.markFieldName = markFieldName;
    }

    public void setParentmarkFieldName(String parentmarkFieldName) {
        this.parentmarkFieldName = parentmarkFieldName;
    }

    /**
     * A numeric markField is returned directly, without checking it against the column count.
     * Otherwise the underlying table is resolved as in createDataModel, a model is built with a
     * fresh Calculator, and markField (not markFieldName) is matched by name. Each call rebuilds
     * the model.
     */
    public int getMarkFieldIndex() {
        try {
            return Integer.parseInt(markField);
        } catch (Exception e) {
            TableData originalTableData = createTableData(getOriginalTableDataName());
            if (originalTableData == null && getCon() != null) {
                originalTableData = new DBTableData(getCon(), getQuery());
                if (getParameters() != null) {
                    ((DBTableData) originalTableData).setParameters(getParameters());
                }
            }
            if (originalTableData == null) {
                return -1;
            }
            DataModel dm = originalTableData.createDataModel(Calculator.createCalculator());
            return getIndexByColumnName(dm, markField);
        }
    }

    public void setMarkFields(String markFields) {
        markField = markFields;
    }

    public String getParentmarkFields() {
        return parentmarkField;
    }

    /**
     * Same as getMarkFieldIndex but for parentmarkField: numeric text is returned as is, otherwise
     * the column is matched by name in a freshly built model, and -1 comes back when no underlying
     * table can be resolved.
     */
    public int getParentmarkFieldIndex() {
        try {
            return Integer.parseInt(parentmarkField);
        } catch (Exception e) {
            TableData originalTableData = createTableData(getOriginalTableDataName());
            if (originalTableData == null && getCon() != null) {
                originalTableData = new DBTableData(getCon(), getQuery());
                if (getParameters() != null) {
                    ((DBTableData) originalTableData).setParameters(getParameters());
                }
            }
            if (originalTableData == null) {
                return -1;
            }
            DataModel dm = originalTableData.createDataModel(Calculator.createCalculator());
            return getIndexByColumnName(dm, parentmarkField);
        }
    }

    public void setParentmarkFields(String parentmarkFields) {
        parentmarkField = parentmarkFields;
    }

    /**
     * 从xml文件中读入该类型的TableData。
     *
     * @param reader 读xml文件
     */
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled; each recognised tag sets one field and unknown tags are
        // ignored.
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if ("markFields".equals(tmpName)) {
                markField = reader.getElementValue();
            }
            if ("parentmarkFields".equals(tmpName)) {
                parentmarkField = reader.getElementValue();
            }
            if ("markFieldsName".equals(tmpName)) {
                markFieldName = reader.getElementValue();
            }
            if ("parentmarkFieldsName".equals(tmpName)) {
                parentmarkFieldName = reader.getElementValue();
            }
            if ("originalTableDataName".equals(tmpName)) {
                setOriginalTableDataName(reader.getElementValue());
            }
            if (("Connection".equals(tmpName) || "Database".equals(tmpName))) {
                // A connection is read only when the tag carries a class attribute, so a bare
                // Connection or Database tag leaves con untouched.
                if (reader.getAttrAsString("class", null) != null) {
                    setCon(DataCoreXmlUtils.readXMLConnection(reader));
                }
            }
            if ("Query".equals(tmpName)) {
                setQuery(reader.getElementValue());
            }
            if ("Parameters".equals(tmpName)) {
                setParameters(StableXMLUtils.readParameters(reader));
            }
            if ("limitGeneration".equals(tmpName)) {
                // A missing value attribute reads as -1.
                limitGeneration = reader.getAttrAsInt("value", -1);
            }
            if ("TableDataMap".equals(tmpName)) {
                // A TableDataMap replaces any previously set source with a new private one filled
                // from this node.
                source = new SimpleTableDataSource();
                source.readXML(reader);
            }
        }
    }

    private TableDataSource source;

    private static class SimpleTableDataSource extends AbstractTableDataSource {
    }

    ;

    /**
     * 将该TableData的内容写入到xml中去
     *
     * @param writer 写xml
     */
    public void writeXML(XMLPrintWriter writer) {
        // Empty fields are skipped, so after a round trip they keep their "" defaults. The source
        // is not written here; writeXMLWithSource adds it.
        if (StringUtils.isNotEmpty(markField)) {
            writer.startTAG("markFields");
            writer.textNode(markField + "");
            writer.end();
        }
        if (StringUtils.isNotEmpty(parentmarkField)) {
            writer.startTAG("parentmarkFields");
            writer.textNode(parentmarkField + "");
            writer.end();
        }
        if (StringUtils.isNotEmpty(markFieldName)) {
            writer.startTAG("markFieldsName");
            writer.textNode(markFieldName);
            writer.end();
        }
        if (StringUtils.isNotEmpty(parentmarkFieldName)) {
            writer.startTAG("parentmarkFieldsName");
            writer.textNode(parentmarkFieldName);
            writer.end();
        }
        if (!StringUtils.isEmpty(getOriginalTableDataName())) {
            writer.startTAG("originalTableDataName");
            writer.textNode(getOriginalTableDataName());
            writer.end();
        }
        DataCoreXmlUtils.writeXMLConnection(writer, getCon());
        if (StringUtils.isNotEmpty(getQuery())) {
            writer.startTAG("Query").textNode(getQuery()).end();
        }
        StableXMLUtils.writeParameters(writer, getParameters());
		// Only positive values are written, so 0 and -1 both read back as -1.
		if (limitGeneration > 0) {
			writer.startTAG("limitGeneration").attr("value", limitGeneration).end();
		}
    }

    /**
     * Two instances are equal when markField, parentmarkField, separator, originalTableDataName
     * and limitGeneration match. The name fields, connection, query, parameters and source are not
     * compared.
     */
    public boolean equals(Object obj) {
        if (obj instanceof RecursionTableData
                && ComparatorUtils.equals(((RecursionTableData) obj).markField, markField)
                && ComparatorUtils.equals(((RecursionTableData) obj).parentmarkField, parentmarkField)
                && ComparatorUtils.equals(((RecursionTableData) obj).separator, separator)
				&& ComparatorUtils.equals(((RecursionTableData) obj).originalTableDataName, originalTableDataName)
				&& ((RecursionTableData) obj).limitGeneration == limitGeneration)
			{
                return true;
            }
        return false;
    }

    /**
     * The source, when present, is appended after this object's own tags, wrapped in an
     * XMLOPTableDataSource.
     */
    public void writeXMLWithSource(XMLPrintWriter writer) {
        writeXML(writer);
        if (source != null) {
            (new XMLOPTableDataSource(source)).writeXML(writer);
        }
    }

    /**
     * The fields listed below are explicitly re-assigned, with the same string and int values,
     * onto the object returned by super.clone. setCon hands over the same Connection object rather
     * than a copy.
     */
    public Object clone() throws CloneNotSupportedException {
        RecursionTableData newTableData = (RecursionTableData) super.clone();
        newTableData.setMarkFields(markField);
        newTableData.setParentmarkFields(parentmarkField);
        newTableData.separator = separator;
		newTableData.limitGeneration = limitGeneration;
        newTableData.setCon(getCon());
        newTableData.setQuery(getQuery());
        return newTableData;
    }

    /**
     * TableData的参数。
     *
     * @return TableData的参数。
     */
    public ParameterProvider[] getParameters(Calculator calculator) {
        // Parameters come only from the table found in the local source; the global lookup and the
        // connection fallback are not consulted, and an empty array is returned otherwise.
        if (source != null && source.getTableData(originalTableDataName) != null) {
            return source.getTableData(originalTableDataName).getParameters(calculator);
        }
        return new Parameter[0];
    }

    /**
     * Replaces the lookup source used by createTableData and getParameters(Calculator).
     */
    public void setTableDataSource(TableDataSource source) {
        this.source = source;
    }

    /**
     * 返回所依赖的TableData的名称
     */
    public String getOriginalTableDataName() {
        return originalTableDataName;
    }

    /**
     * 设置所依赖的TableData的名称
     */
    public void setOriginalTableDataName(String originalTableDataName) {
        this.originalTableDataName = originalTableDataName;
    }

    public Connection getCon() {
        return con;
    }

    public void setCon(Connection con) {
        this.con = con;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public ParameterProvider[] getParameters() {
        return parameters;
    }

    public void setParameters(ParameterProvider[] parameters) {
        this.parameters = parameters;
    }

}
