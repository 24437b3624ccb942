/*
 * Base class for a conditional highlight: a named Condition tested against a cell's value, with
 * clone, equality and XML handling shared by subclasses. eval places the cell's column and row in
 * the calculator before asking the condition. analyzeCorrelative passes dependency analysis on to
 * the condition. readXML accepts Name, JoinCondition and Condition child tags. writeXML emits a
 * Name tag plus whatever DataCoreXmlUtils writes for the condition.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.core.Compare;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Highlight的抽象类。
 *
 */
public abstract class AbstractHighlight implements Highlight {

    /**
     * Sereal version ID.
     */
    private static final long serialVersionUID = -2453532958147936705L;

    private Condition condition;
    private String name;

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
    }

    /**
     * 返回高亮名称
     *
     * @return 高亮名称
     */
    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    /**
     * 给定格子，判断格子是否满足条件, true表示满足条件
     *
     * @param currentCellElement 格子
     * @param calculator 公式计算器
     * @return 是否满足条件
     */
    public boolean eval(CellElement currentCellElement, Calculator calculator) {
        // A null cell counts as satisfying the condition, and the condition is never evaluated for
        // it.
        if (currentCellElement == null) {
            return true;
        }
        // The cell's position is stored under ColumnRow.class so that evaluation of the condition
        // can find the current cell; it overwrites any position set for an earlier cell.
        calculator.setAttribute(ColumnRow.class, ColumnRow.valueOf(currentCellElement.getColumn(), currentCellElement.getRow()));
        return condition.eval(currentCellElement.getValue(), calculator);
    }

    /**
     * 判断依赖关系
     *
     * @param provider 公式计算提供者
     * @param exTool 扩展工具类
	 * @param currentCr 当前格子
     */
	public void analyzeCorrelative(CalculatorProvider provider, ExTool exTool, ColumnRow currentCr) {
		if (condition != null) {
			condition.analyzeCorrelative(provider, exTool, currentCr);
		}
	}

    /**
     * 克隆对象
     *
     * @return 新实例
     * @throws CloneNotSupportedException 不被支持的clone
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractHighlight clonedHighlight = (AbstractHighlight) super.clone();
        // The condition is cloned so the copy's condition can change without touching this
        // highlight; the name is a String and is shared.
        if (this.condition != null) {
            clonedHighlight.setCondition((Condition) this.condition.clone());
        }
        return clonedHighlight;
    }

    /**
     * 读取XML文件.
     *
     * @param reader xml解析器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            String tmpVal;
            if (name.equals("Name")) {
                if ((tmpVal = reader.getElementValue()) != null) {
                    this.name = tmpVal;
                }
            } else if (name.equals("JoinCondition")) {
                // The join type (default 0) is kept in the XMLObject's obj and applied to every
                // Compare or Condition child inside this tag.
                int join = reader.getAttrAsInt("join", 0);
                reader.readXMLObject(new XMLObject(new Integer(join)) {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String name = reader.getTagName();
                            if ("Compare".equals(name) || name.equals("Condition")) {
                                Compare compare = new Compare(0, "");
                                reader.readXMLObject(compare);
                                // A condition that is not already a ListCondition, including one
                                // read from an earlier Condition tag, is replaced. Join entries
                                // therefore accumulate only in a list, and several JoinCondition
                                // tags add to the same list.
                                if (!(condition instanceof ListCondition)) {
                                    condition = new ListCondition();
                                }
                                ((ListCondition) condition).addJoinCondition(((Integer) obj).intValue(), new ObjectCondition(compare));
                            }
                        }
                    }
                });
            } else if ("Condition".equals(name)) {
                // A plain Condition child replaces whatever condition was read before it.
                this.condition = DataCoreXmlUtils.readXMLCondition(reader);
            }
        }
    }

    /**
     * 输出XML文件.
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // A blank name is not written, so reading the XML back leaves the name as it was.
        if (StringUtils.isNotBlank(this.name)) {
            writer.startTAG("Name").textNode(this.name).end();
        }
        DataCoreXmlUtils.writeXMLCondition(writer, this.condition);
    }

	public boolean equals(Object o){
		// Matches any AbstractHighlight subclass with an equal name and condition; the runtime
		// class is not compared.
		return (o instanceof AbstractHighlight)
				&& ComparatorUtils.equals(this.name, ((AbstractHighlight)o).name)
				&& ComparatorUtils.equals(this.condition, ((AbstractHighlight)o).condition);
	}
}
