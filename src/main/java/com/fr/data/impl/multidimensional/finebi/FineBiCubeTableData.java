/*
 * Saves cube query settings as attributes of one child XML tag, on top of what the superclass
 * writes, and turns them into a data model at run time. writeXML writes connection name, cube,
 * selected measure and dimension, and query mode, then the filter's class name followed by the
 * filter's own XML nested inside the same tag. readXML reverses this, creating the filter from
 * that class name before letting it read itself. createDataModel evaluates parameters with the
 * calculator and passes every setting except the query mode to FineBiCubeDataModel.
 */
package com.fr.data.impl.multidimensional.finebi;

import com.fr.base.Parameter;
import com.fr.data.condition.XMLATreeNodeField;
import com.fr.data.impl.multidimensional.MultiDimensionTableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class FineBiCubeTableData extends MultiDimensionTableData {

    private static final long serialVersionUID = 3613990513813670479L;

    public static final String FINEBI_TABLE_TAG = "FINEBITableDataAttr";

    /**
     * Stores the given array itself as the parameters; it is not copied here.
     */
    public void setParams(Parameter[] params) {
        this.parameters = params;
    }


    /**
     * 从模版文件中读取出FINEBI表数据
     *
     * @param reader 读取XML用的工具
     */
    @SuppressWarnings("deprecation")
    public void readXML(XMLableReader reader) {
        // The superclass reads its own part first; only a child node tagged FINEBI_TABLE_TAG is
        // handled below, and other nodes get only the superclass handling.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(FINEBI_TABLE_TAG, tagName)) {
                String tmpVal;

                // Each attribute is applied only when present, so a missing one keeps the value
                // already set.
                tmpVal = reader.getAttrAsString("connectionName", null);
                if (tmpVal != null) {
                    this.setConnectionName(tmpVal);
                }

                tmpVal = reader.getAttrAsString("cube", null);
                if (tmpVal != null) {
                    this.setCube(tmpVal);
                }

                tmpVal = reader.getAttrAsString("selectMeasure", null);
                if (tmpVal != null) {
                    this.setSelectMeasure(tmpVal);
                }

                tmpVal = reader.getAttrAsString("selectDimension", null);
                if (tmpVal != null) {
                    this.setSelectDimension(tmpVal);
                }

                //CubeQueryModel
                tmpVal = reader.getAttrAsString("queryMode", null);
                if (tmpVal != null) {
                    this.setQueryMode(tmpVal);
                }

                //FilterStatement
                tmpVal = reader.getAttrAsString("class", null);
                if (tmpVal != null) {
                    XMLATreeNodeField field = null;
                    try {
                        // The named class must be an XMLATreeNodeField with a public no-argument
                        // constructor; if loading, creating or casting fails, the error is logged
                        // and the filter stays unset rather than aborting the read.
                        field = (XMLATreeNodeField) GeneralUtils.classForName(tmpVal).newInstance();
                    } catch (Exception e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                    }
                    if (field != null) {
                        // The new filter reads its nested XML from the same reader before it is
                        // attached.
                        reader.readXMLObject(field);
                        this.setFilterStatement(field);
                    }
                }
            }
        }
    }

    /**
     * 向模版文件写出FineBi表数据
     *
     * @param writer 写XML
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG(FINEBI_TABLE_TAG);

        //ConnectionName
        writer.attr("connectionName", getConnectionName());
        //Cube
        writer.attr("cube", getCube());
        //SelectMeasure
        writer.attr("selectMeasure", getSelectMeasure());
        //SelectDimension
        writer.attr("selectDimension", getSelectDimension());


        //CubeQueryModel
        writer.attr("queryMode", getQueryMode());
        //FilterStatement
        if (getFilterStatement() != null) {
            // The class name comes before the filter's content so readXML can create the right
            // type before reading it.
            writer.attr("class", getFilterStatement().getClass().getName());
            getFilterStatement().writeXML(writer);
        }

        // Closes the tag opened above, so the filter's XML stays inside it.
        writer.end();
    }

    public boolean isXMLAData() {
        return false;
    }

    /**
     * 判断是否FineBI的数据集。
     *
     * @return true if this data is fineBI data model.
     */
    public boolean isFineBIData() {
        return true;
    }

    public DataModel createDataModel(Calculator calculator) {
        // Parameters are evaluated on each call, so every new model sees current values; the query
        // mode is not passed to the model.
        ParameterProvider[] source = processParameters(calculator);

        FineBiCubeDataModel fineBiCubeDataModel = new FineBiCubeDataModel(
                getCube(),
                getSelectDimension(),
                getSelectMeasure(),
                getFilterStatement(),
                getConnectionName(),
                source);
        return fineBiCubeDataModel;
    }
}
