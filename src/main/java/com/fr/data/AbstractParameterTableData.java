/*
 * Base table data holding formula parameters: it reads and writes them as a Parameters XML block,
 * deep-copies them on clone, and routes the session and row-count createDataModel overloads to the
 * calculator-only one.
 */
package com.fr.data;

import com.fr.base.TableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有参数和公式参数的表数据. 该类封装和公式相关的代码.
 */
public abstract class AbstractParameterTableData implements TableData {


    private static final long serialVersionUID = 7017455818551821178L;
    /**
     * Null when none were set or read; getParameters hides that by returning an empty array.
     */
    protected ParameterProvider[] parameters;


    /**
     * Constructor
     */
    public AbstractParameterTableData() {
    }

    public ParameterProvider[] getParameters(Calculator c) {
        // The calculator is not used; the stored array itself is returned, not a copy, so changes
        // to it alter this table data.
        return parameters == null ? new ParameterProvider[0] : parameters;
    }

    /**
     * 设定默认参数.
     *
     * @param ps 公式参数.
     */
    protected void setDefaultParameters(ParameterProvider[] ps) {
        parameters = ps;
    }

    /**
     * 处理公式参数.
     *
     * @param calculator 计算器.
     * @return 处理后的公式参数.
     */
    protected ParameterProvider[] processParameters(Calculator calculator) {
        // Resolution is left to Calculator.processParameters with the stored array, which may be
        // null.
        return Calculator.processParameters(calculator, parameters);
    }

    /**
     * Reads the parameters from the XML tag
     *
     * @param reader the XMLableReader used to read the parameters
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if ("Parameters".equals(tmpName)) {
                final List tmpParameterList = new ArrayList();
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            tmpParameterList.add(StableXMLUtils.readParameter(reader));
                        }
                    }
                });
                // An empty Parameters block leaves the existing parameters unchanged instead of
                // clearing them.
                if (!tmpParameterList.isEmpty()) {
                    parameters = new ParameterProvider[tmpParameterList.size()];
                    tmpParameterList.toArray(parameters);
                }
            }
        }
    }

    /**
     * Writes the parameters as an XML tag
     *
     * @param writer the PrintWriter used to output the XML
     */
    public void writeXML(XMLPrintWriter writer) {
        StableXMLUtils.writeParameters(writer, parameters);
    }


    /**
     * 是否相等，值的引用是否相等.
     *
     * @param obj 待比较对象
     * @return 值相等返回相等，否则不相等。
     */
    public boolean equals(Object obj) {
        // Only the parameter arrays are compared through ComparatorUtils, so subclass state plays
        // no part here.
        return obj instanceof AbstractParameterTableData &&
                ComparatorUtils.equals(this.parameters, ((AbstractParameterTableData) obj).parameters);
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractParameterTableData cloned = (AbstractParameterTableData) super.clone();
        // Each parameter is cloned into a new array so the copy can change its parameters without
        // touching the source.
        if (this.parameters != null) {
            cloned.parameters = new ParameterProvider[this.parameters.length];
            for (int i = 0; i < this.parameters.length; i++) {
                cloned.parameters[i] = (ParameterProvider) this.parameters[i].clone();
            }
        }

        return cloned;
    }


    /**
     * sessionID and rowNum are ignored: both overloads build the whole model from the calculator
     * alone.
     */
    @Override
    public DataModel createDataModel(Calculator calculator, String sessionID) {
        return createDataModel(calculator);
    }

    @Override
    public DataModel createDataModel(Calculator calculator, int rowNum) {
        return createDataModel(calculator);
    }
}
