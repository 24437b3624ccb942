/*
 * Holds one chart summary column: a data column name, an optional custom display name and the
 * DataFunction that aggregates it. It saves and loads them as attributes of a single
 * ChartSummaryColumn XML element. writeXML stores the function only as its class name, and readXML
 * turns that name back into an instance through DataCoreXmlUtils, so no function state beyond its
 * class is carried through XML. clone copies the function, so the copy can be changed on its own.
 */
package com.fr.chart.chartdata;

import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 图表上，选择汇总方式列.
 */
public class ChartSummaryColumn implements XMLable {
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = -2135888529314245155L;
    private String name = null;
    private String customName;
    private DataFunction function = null;
    
    public ChartSummaryColumn() {
        
    }
    
    public ChartSummaryColumn(String name) {
        this(name, null);
    }
    
    public ChartSummaryColumn(String name, DataFunction function) {
        setName(name);
        setFunction(function);
    }

    /**
     * 构造函数
     *
     */
    public ChartSummaryColumn(String name, String customName, DataFunction function) {
        setName(name);
        setCustomName(customName);
        setFunction(function);
    }
    
    /**
     * 获得数据列名.
     * 
     * @return 名称.
     */
    public String getName() {
        return name;
    }
    
    /**
     * 设置数据列名
     * @param name 数据列名
     * 
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * 设置自定义名称
     * @param customName 自定义名称
     * 
     */
    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * Returns the customName.
     * @return The customName.
     */
    public String getCustomName() {
        return customName;
    }

    /**
     * 获得汇总方式.
     * 
     * @return 汇总方式.
     */
    public DataFunction getFunction() {
        return function;
    }
    
    /**
     * 设置汇总方式.
     * 
     * @param function 汇总方式.
     */
    public void setFunction(DataFunction function) {
        this.function = function;
    }
    
    /**
     * 是否相同.
     * 
     * @return 相同则返回true.
     */
    public boolean equals(Object obj) {
        // Two columns are equal only when name, function and custom name all match under
        // ComparatorUtils.equals, so columns that differ only in customName are not equal.
        return obj instanceof ChartSummaryColumn && ComparatorUtils.equals(((ChartSummaryColumn) obj).getName(), getName())
        && ComparatorUtils.equals(((ChartSummaryColumn) obj).getFunction(), getFunction())
        && ComparatorUtils.equals(((ChartSummaryColumn) obj).getCustomName(), getCustomName());
    }
    
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so without the following step the copy and the
        // original would share one DataFunction object.
        ChartSummaryColumn newSummaryColumn = (ChartSummaryColumn)super.clone();
        if (this.getFunction() != null) {
            newSummaryColumn.setFunction((DataFunction)this.getFunction().clone());
        }
        
        return newSummaryColumn;
    }
    
    /**
     * 从XML文件中读取内容
     * 
     *
     */
    public void readXML(XMLableReader reader) {
        // Only attributes are read. Each field changes only when its attribute is present, so a
        // missing attribute keeps the current value instead of resetting it to null.
        if (reader.isAttr()) {
            String tmpVal;
            if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
                this.name = tmpVal;
            }
            if ((tmpVal = reader.getAttrAsString("function", null)) != null) {
                try {
                    // Any failure while building the function from its stored class name is
                    // rethrown unchecked, which aborts the read rather than leaving function
                    // unset.
                    this.setFunction(DataCoreXmlUtils.readXMLDataFunction(tmpVal));
                }catch (Exception exp) {
                     throw new RuntimeException(exp.getMessage(),exp);
                }
            }
            if ((tmpVal = reader.getAttrAsString("customName", null)) != null) {
                this.setCustomName(tmpVal);
            }
        }
    }
    
    /**
     * 输出到XML的内容
     * 
     *
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ChartSummaryColumn").attr("name", this.getName());
        // A null function writes no function attribute, so on reload readXML leaves function as it
        // was.
        if ((this.getFunction() != null)) {
            writer.attr("function", this.getFunction().getClass().getName());
        }
        writer.attr("customName", this.getCustomName());
        writer.end();
    }
}
