package com.fr.report.cell.cellattr.highlight;

import com.fr.cache.list.IntList;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 HighlightGroup 由多个 Highlight 组成.
 *
 * @see com.fr.report.cell.cellattr.highlight.Highlight
 * @see com.fr.report.cell.cellattr.highlight.AbstractHighlight
 * @see com.fr.report.cell.cellattr.highlight.DefaultHighlight
 */
public class HighlightGroup implements XMLable,  DependenceProvider {
	/**
	 * null stands for "no highlights", and size() reports 0 for it. readXML stores null, never an
	 * empty array.
	 */
	private Highlight[] highlight_array = null;
	
	public HighlightGroup(){
	}
	
	public HighlightGroup(Highlight[] h_a){
		this.highlight_array = h_a;
	}
	
	public int size(){
		return highlight_array == null ? 0 : highlight_array.length;
	}
	
	public Highlight getHighlight(int index){
		// There is no bounds check. With a null array this throws NullPointerException.
		return highlight_array[index];
	}
	
	/**
	 * 获取对报表块的指定依赖
	 * @param ca 计算器
	 * @return 空数组
	 */
	public String[] dependence(CalculatorProvider ca) {
		for(int i = 0; i < size(); i++){
			getHighlight(i);
		}
		return new String[0];
	}
	
	/**
	 * 先校验每个高亮的条件, 再执行所有通过校验的高亮
	 * @param ce 单元格
	 * @param calculator 计算器
	 */
	public void execute(CellElement ce, Calculator calculator) {
		// Two passes: every condition is evaluated before any action runs. An action that changes
		// the cell therefore cannot affect another highlight's condition on the same cell.
		IntList passedList = new IntList();
		for (int ii = 0; ii < size(); ii++) {
			Highlight h = getHighlight(ii);
			if (h.eval(ce, calculator)) { // 1.测试
				passedList.add(ii);
			}
		}
		// Passed highlights act in their array order, so a later one can overwrite an earlier
		// one's change.
		for (int ii = 0; ii < passedList.size(); ii++) { // 2.做
			getHighlight(passedList.get(ii)).action(ce, calculator);
		}
	}

    /**
     * 进行关注的各项的标记.
     * @param provider 计算器
     * @param exTool 有效区域判断工具
     * @param currentCr 当前单元格名
     */
    public void analyzeCorrelative(CalculatorProvider provider, ExTool exTool, ColumnRow currentCr){
        for (int i = 0; i < size(); i++) {
            getHighlight(i).analyzeCorrelative(provider, exTool, currentCr);
        }
    }

    /**
     * 克隆
     * @return 克隆到的对象
     */
    public Object clone() throws CloneNotSupportedException {
        HighlightGroup newHighlightGroup = (HighlightGroup)super.clone();
        // Each Highlight is cloned into a new array so the copy does not share the array or its
        // elements.
        if (this.highlight_array != null) {
            newHighlightGroup.highlight_array = new Highlight[this.highlight_array.length];
            for (int i = 0; i < newHighlightGroup.highlight_array.length; i++) {
                newHighlightGroup.highlight_array[i] = (Highlight)getHighlight(i).clone();
            }
        }
        return newHighlightGroup;
    }

	/**
	 * Generate the xml tag.
	 *
     * 可能有多个高亮
     * <HighlightList>
     *     <Highlight class="com.fr.report.highlight.SimpleComparisonHighlight">
     *         <SimpleComparisonHighlight name="Highlight229" background="true" border="false" scope="1">
   	 *             <FRFont name="SimSun" style="0" size="72">
     *                  <foreground color="-65536"/>
     *             </FRFont>
     *             <Condition class="com.fr.report.highlight.Compare">
     *                  <GS compare="2">
     *                      <O t="sn">
     *                          <![CDATA[B3 > A3]]>
     *                      </O>
     *                  </GS>
     *             </Condition>
     *         </SimpleComparisonHighlight>
     *     </Highlight>
     *     <Highlight class="com.fr.report.highlight.DefaultHighlight">
	 * 	       <HighlightAction class="com.fr.report.highlight.ForegroundHighlightAction">
	 * 		      <ForegroundHighlightAction highlightScope="1">
	 * 		      <Foreground  color="-65536"/>
	 * 		      </ForegroundHighlightAction>
	 * 	       </HighlightAction>
	 *      </Highlight>
   	 *  </HighlightList>
	 *
	 *@param writer XMLPrintWriter object.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// An empty group writes no HighlightList tag at all. Reading back then leaves the array
		// null.
		if (this.size() == 0){
			return;
		}
		writer.startTAG("HighlightList");
		int size = size();
		for (int i = 0; i < size; i++) {
			Highlight highlight = this.getHighlight(i);
			GeneralXMLTools.writeXMLable(writer, highlight, "Highlight");
		}
		writer.end();
	}

	/**
	 * Read the xml tag.
	 *
	 *@param reader XMLableReader.
	 */
	public void readXML(XMLableReader reader) {
		// Only the attribute event is handled. readXMLObject then walks the whole HighlightList
		// subtree, collecting each Highlight child that reads as non-null.
		if (reader.isAttr()) {
			final List list = new ArrayList();
			reader.readXMLObject(new XMLObject(list) {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						if (reader.getTagName().equals("Highlight")) {
							Highlight hl = ReportXMLUtils.readHighlight(reader);
							if (hl != null) {
								((List)this.getObject()).add(hl);
							}
						}
					}
				}
			});
			// An empty list becomes null, not a zero-length array, so equals matches a group that
			// was never filled.
			if (list.isEmpty()) {
				highlight_array = null;
			} else {
				highlight_array = (Highlight[])list.toArray(new Highlight[list.size()]);
			}
		}
	}

	/**
	 * Indicates whether some other object is equals to this one.
	 *@param o The reference object with which to compare.
	 *@return true if this object is the same as the o argument; false otherwise.
	 */
	public boolean equals(Object o) {
		// The arrays are compared element by element, so order matters.
		return o instanceof HighlightGroup 
					&& ComparatorUtils.equals(this.highlight_array, ((HighlightGroup)o).highlight_array);
	}
}
