/*
 * Holds the settings shared by every cube-backed table data: the connection name, cube,
 * comma-separated measures and dimensions, query mode and a filter tree. Subclasses use these
 * settings to build and run their query. Both row-limited and session-bound requests fall back to
 * the plain createDataModel(Calculator), so the whole model is always built. Equality and cloning
 * cover every setting, and the filter tree is copied deeply.
 */
package com.fr.data.impl.multidimensional;

import com.fr.data.AbstractParameterTableData;
import com.fr.data.condition.XMLATreeNodeField;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

/**
 * Table data queried from a cube: the measures and dimensions chosen (comma separated), the cube,
 * the server connection (by name) and a filter on fields.
 */
public abstract class MultiDimensionTableData extends AbstractParameterTableData {

    private String connectionName;
    private String cube;
    private String selectMeasure;
    private String selectDimension;
    private String queryMode;
    private XMLATreeNodeField filterStatement;

    public MultiDimensionTableData() {
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getCube() {
        return cube;
    }

    public void setCube(String cube) {
        this.cube = cube;
    }

    public String getSelectMeasure() {
        return selectMeasure;
    }

    public void setSelectMeasure(String selectMeasure) {
        this.selectMeasure = selectMeasure;
    }

    public String getSelectDimension() {
        return selectDimension;
    }

    public void setSelectDimension(String selectDimension) {
        this.selectDimension = selectDimension;
    }

    public String getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(String queryMode) {
        this.queryMode = queryMode;
    }

    public XMLATreeNodeField getFilterStatement() {
        return filterStatement;
    }

    public void setFilterStatement(XMLATreeNodeField filterStatement) {
        this.filterStatement = filterStatement;
    }

    /**
     * Whether the cube is read over XMLA.
     */
    public boolean isXMLAData() {
        // Returns false here; a subclass that reads over XMLA overrides this to answer true.
        return false;
    }

    /**
     * Whether the cube is read from the BI server.
     */
    public boolean isFineBIData() {
        return false;
    }

    /**
     * The sessionID is ignored; the model is the same one createDataModel(Calculator) returns.
     */
    public DataModel createDataModel(Calculator calculator, String sessionID) {
        return createDataModel(calculator);
    }

    /**
     * The rowNum is ignored, so no row limit is applied and every row is read.
     */
    public DataModel createDataModel(Calculator calculator, int rowNum) {
        return createDataModel(calculator);
    }

    public boolean equals(Object obj) {
        // The exact runtime class must match, so an instance of a subclass never equals an
        // instance of its parent. The instanceof test also rejects null.
        if (!(obj instanceof MultiDimensionTableData) || obj.getClass() != getClass()) {
            return false;
        }
        MultiDimensionTableData other = (MultiDimensionTableData) obj;
        // The inherited state is compared first, then each cube setting in turn. Any difference in
        // the filter tree makes the objects unequal.
        return super.equals(obj)
                && ComparatorUtils.equals(connectionName, other.connectionName)
                && ComparatorUtils.equals(cube, other.cube)
                && ComparatorUtils.equals(selectMeasure, other.selectMeasure)
                && ComparatorUtils.equals(selectDimension, other.selectDimension)
                && ComparatorUtils.equals(queryMode, other.queryMode)
                && ComparatorUtils.equals(filterStatement, other.filterStatement);
    }

    public Object clone() throws CloneNotSupportedException {
        // The Object.clone chain copies the string fields, which are immutable, so sharing them is
        // harmless.
        MultiDimensionTableData cloned = (MultiDimensionTableData) super.clone();
        if (filterStatement != null) {
            // The filter tree is cloned so that editing the copy's filter does not change the
            // original's.
            cloned.filterStatement = (XMLATreeNodeField) filterStatement.clone();
        }
        return cloned;
    }
}
