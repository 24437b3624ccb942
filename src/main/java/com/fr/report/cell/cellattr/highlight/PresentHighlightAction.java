package com.fr.report.cell.cellattr.highlight;

import com.fr.base.FRContext;
import com.fr.base.present.Present;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DynamicAttrElem;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

/**
 * report表演(Present)高亮.
 * 
 * 
 * @see Highlight
 * @see AbstractHighlight
 * @see DefaultHighlight
 */
public class PresentHighlightAction extends AbstractHighlightAction {
    /** Present类型, 比如TextPresent或是ImagePresent */
    private Present present;

    /**
     * 默认构造函数.
     */
    public PresentHighlightAction() {}

    /**
     * Present构造函数.
     * @param present Present类型, 比如TextPresent或是ImagePresent
     */
    public PresentHighlightAction(Present present) {
        this.present = present;
    }

	/**
	 * 获取表演类型
	 *
	 * @return 表演类型
	 */
    public Present getPresent() {
        return this.present;
    }

	/**
	 * 设置表演类型
	 *
	 * @param present 表演类型
	 */
    public void setPresent(Present present) {
        this.present = present;
    }

    /**
     * 重载Highlight的action方法, 设置Present.
     *
     * @param currentCellElement 当前CellElement
     * @param calculator 计算器
     */
    public void action(CellElement currentCellElement, Calculator calculator) {
        if (currentCellElement == null || this.present == null) {
            return;
        }

        // Only DynamicAttrElem cells can take a Present. Other cells are left unchanged and an
        // error is logged.
        if (!(currentCellElement instanceof DynamicAttrElem)) {
            FRContext.getLogger().error(Inter.getLocText("current_not_support"));
            return;
        }

        DynamicAttrElem el = (DynamicAttrElem)currentCellElement;
       	// This action's own Present instance is set on the cell, not a copy, unlike
       	// HyperlinkHighlightAction.
       	el.setPresent(this.present);
    }
    
    /**
     * 分析相关, 主要分析依赖于单元格当前的哪些值
     *
     * @param calculator 计算器
     * @param exTool 工具
     * @param currentCr 当前单元格
     */
    public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool, ColumnRow currentCr){
		if (this.present != null) {
			// A null present marks nothing.
			this.present.analyzeCorrelative(calculator, exTool, currentCr);
		}
    }

    /**
     * 克隆
     *
     * @return 克隆到的对象
     */
    public Object clone() throws CloneNotSupportedException {
        PresentHighlightAction cloned = (PresentHighlightAction)super.clone();

        if (this.present != null) {
            // The Present is deep-copied so the clone does not share it with this action.
            cloned.present = (Present)this.present.clone();
        }

        return cloned;
    }

	/**
	 * 读取XML的Present.
	 *
	 * XML例子的实例：
	   <HighlightAction class="com.fr.report.highlight.PresentHighlightAction">
          <PresentHighlightAction>
          	<Present class="com.fr.base.present.TextPresent">
          	    <TextPresent>
          	        <![CDATA[测试]]>
          	    </TextPresent>
          	</Present>
          </PresenctHighlightAction>
       </HighlightAction>
	 *
	 * @param reader The reader of a xml node.
	 */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();

            if("Present".equals(tmpName)){
                // The Present subtype comes from readPresent. Whatever it returns, including null,
                // replaces the current value.
                this.setPresent(ReportXMLUtils.readPresent(reader));
            }
        }
    }

	/**
	 * 生成XML的Present.
	 *
	       <PresentHighlightAction>
	           <Present class="com.fr.base.present.TextPresent">
	               <TextPresent>
	                   <![CDATA[测试]]>
	               </TextPresent>
	           </Present>
	       </PresentHighlightAction>
	 *
	 * @param writer 设置的XMLPrintWriter.
	 */
    public void writeXML(XMLPrintWriter writer) {
        // A null present writes nothing, and reading that back leaves present null.
        if (this.present == null) {
            return;
        }
        GeneralXMLTools.writeXMLable(writer, this.present, "Present");
    }

	/**
	 * 比较两个对象是否相等.
	 *
	 * @param o 比较对象
	 * @return 如果相等,返回true.
	 */
    public boolean equals(Object o) {
		return o instanceof PresentHighlightAction && super.equals(o)
		           && ComparatorUtils.equals(this.present, ((PresentHighlightAction)o).present);
	}

	/**
	 * 得到高亮依赖哪些单元格
	 *
	 * @return 返回依赖单元格的数组
	 */
    public String[] dependence(CalculatorProvider ca) {
        if (this.present == null) {
            // With no Present, the dependencies come from the superclass. Otherwise they come only
            // from the Present.
            return super.dependence(ca);
        }
        return this.present.dependence(ca);
    }
}
