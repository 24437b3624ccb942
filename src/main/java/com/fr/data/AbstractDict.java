/*
 * Base dictionary holding an optional filter Condition: it reads and writes that condition as XML,
 * reports the cells it depends on, and compares dictionaries by it alone.
 */
package com.fr.data;

import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * AbstractDictionary 抽象的词汇集。
 */
public abstract class AbstractDict
        implements Dictionary {

    protected Condition condition = null;

    public AbstractDict() {

    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * 分析两个属于同一TableData或共同引用了同一个参数的控件的关系.
     *
     * @param calculator 计算器.
     * @param exTool     ExTool.
     * @param currentCr  当前位置.
     */
    public void analyzeCorrelative(
            CalculatorProvider calculator,
            ExTool exTool,
            ColumnRow currentCr) {
    }

    /**
     * Only a Condition child tag is read; XML without one leaves any earlier condition in place.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if ("Condition".equals(tmpName)) {
                condition = DataCoreXmlUtils.readCondition(reader);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (condition != null) {
            DataCoreXmlUtils.writeXMLCondition(writer, condition);
        }
    }

    /**
     * 返回本字典依赖的单元格.
     *
     * @param ca 可以被用来计算出单元格具体值的计算器
     * @return 依赖的单元格
     */
    public String[] dependence(CalculatorProvider ca) {
        // Dependencies come solely from the condition; with none set an empty array is returned.
        if (condition != null) {
            return condition.dependence(ca);
        }

        return new String[0];
    }

    /**
     * 当前来说,只对某些词典有效.本类就不需要对这个方法进行实现
     */
    public void reset() {
    }

    public String toString() {
        return this.getClass().getName();
    }

    public boolean equals(Object obj) {
        // Dictionaries of different subclasses are equal when their conditions are equal, since
        // only condition is compared.
        return obj instanceof AbstractDict && ComparatorUtils.<Object>equals(((AbstractDict) obj).condition, this.condition);
    }

    /**
     * Shallow copy: the clone shares the same Condition object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
