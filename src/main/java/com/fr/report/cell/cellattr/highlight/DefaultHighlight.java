package com.fr.report.cell.cellattr.highlight;

import com.fr.general.ComparatorUtils;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.util.ArrayList;
import java.util.List;

/**
 * Default Highlight
 */
public class DefaultHighlight extends AbstractHighlight {
	/**
	 * Actions run in list order, so a later action sees the cell as earlier actions left it.
	 */
	private List highlightActionList = new ArrayList();
	
	public DefaultHighlight(){
		super();
	}
	
    /**
     * Add default highlightAction.
     */
    public void addHighlightAction(HighlightAction ha){
    	// Duplicates and nulls are not filtered here. readXML drops null actions before calling
    	// this.
    	this.highlightActionList.add(ha);
    }
    
    /**
     * ActionCount num.
     *@return Return the number.
     */
    public int actionCount(){
    	return this.highlightActionList.size();
    }
    
    /**
     * Get highlightAction. 
     */
    public HighlightAction getHighlightAction(int i){
    	// Throws IndexOutOfBoundsException outside 0..actionCount()-1.
    	return (HighlightAction)this.highlightActionList.get(i);
    }
    
    /**
     * Remove Actions.
     *
     */
    public void removeActions(){
        highlightActionList.clear();
    }
    
    
    /**
     * Action, different to the super class Highlight, implements the do job part of the Highlight. 
     *@param currentCellElement The Cell being dealing with.
     *@param calculator Calculator.
     */
    public void action(CellElement currentCellElement, Calculator calculator){
        // The condition is not checked here. HighlightGroup.execute calls this only after eval has
        // passed.
        int size = this.highlightActionList.size();
        for(int i = 0; i < size; i++){
            this.getHighlightAction(i).action(currentCellElement, calculator);
        }
    }
    
    /**
     * 进行关注的各项的标记.
     * @param provider 计算器
     * @param exTool 有效区域判断工具
     * @param currentCr 当前单元格名
     */
    public void analyzeCorrelative(CalculatorProvider provider, ExTool exTool, ColumnRow currentCr){
        // The inherited part is marked first, then each action's own dependencies.
        super.analyzeCorrelative(provider, exTool, currentCr);
        int len = this.highlightActionList.size();
        for (int i = 0; i < len; i++) {
        	HighlightAction action = this.getHighlightAction(i);
            action.analyzeCorrelative(provider, exTool, currentCr);
        }
    }

    /**
     * 克隆.
     * @return 克隆到的对象
     */
    public Object clone() throws CloneNotSupportedException {
        // Each action is cloned so the copy and the original never share or mutate the same action
        // objects.
        DefaultHighlight newDefaultHighlight = (DefaultHighlight)super.clone();
        List actionLst = new ArrayList();
        int size = this.actionCount();
        for (int i = 0; i < size; i++) {
            actionLst.add( getHighlightAction(i).clone());
        }
        newDefaultHighlight.highlightActionList = actionLst;
        return newDefaultHighlight;
    }

	/**
	 * Read the xml node.
	 *
	 * The example of DefaultHighlight in XML Node:
	 * <Highlight class="com.fr.report.highlight.DefaultHighlight">
	 * 	<HighlightAction class="com.fr.report.highlight.ForegroundHighlightAction">
	 * 		<ForegroundHighlightAction color="-65536"/>
	 * 	</HighlightAction>
	 * </Highlight>
	 *
	 *@param reader XMLableReader.
	 */
	public void readXML(XMLableReader reader) {
		// readXML is called once per node. Each HighlightAction child appends one action, so the
		// list order follows the XML order.
		super.readXML(reader);

		if (reader.isChildNode()) {
			if ("HighlightAction".equals(reader.getTagName())) {
				HighlightAction action = ReportXMLUtils.readHighlightAction(reader);
				if(action != null){
					this.addHighlightAction(action);
				}
			}
		}
	}

	/**
	 * Generate the xml node.
	 *
	 * The example of DefaultHighlight in XML Node:
	 * <Highlight class="com.fr.report.highlight.DefaultHighlight">
	 * 	<HighlightAction class="com.fr.report.highlight.ForegroundHighlightAction">
	 * 		<ForegroundHighlightAction color="-65536"/>
	 * 	</HighlightAction>
	 * </Highlight>
	 *
	 *@param writer XMLPrintWriter object.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Each action is wrapped with its class name so the reader can recreate the same subtype.
		super.writeXML(writer);

		int size = this.actionCount();
		for (int i = 0; i < size; i++) {
			HighlightAction action = getHighlightAction(i);
			writer.startTAG("HighlightAction").attr("class", action.getClass().getName());
			action.writeXML(writer);
			writer.end();
		}
	}

	/**
	 * Indicates whether some other object is equals to this one.
	 *@param obj The reference object with which to compare.
	 *@return true if this object is the same as the obj argument; false otherwise.
	 */
	public boolean equals(Object obj) {
		// The lists are compared element by element, so the same actions in a different order are
		// not equal.
		return obj instanceof DefaultHighlight 
				&& super.equals(obj)
				&& ComparatorUtils.equals(this.highlightActionList, ((DefaultHighlight)obj).highlightActionList);
	}

    /**
     * 返回计算公式所有单元格名.
     * @return 返回依赖关系
     */
    public String[] dependence(CalculatorProvider ca) {
        ArrayList<String> totalDeps = new ArrayList<String>();

        // A null condition adds no dependencies. Duplicates between the condition and the actions
        // are kept.
        if(getCondition() != null) {
            String[] conditionArray = getCondition().dependence(ca);
            totalDeps.addAll(Arrays.asList(conditionArray));
        }

        int size = this.actionCount();
        for(int i = 0; i < size; i++){
            HighlightAction action = getHighlightAction(i);
            totalDeps.addAll(Arrays.asList(action.dependence(ca)));
        }
        return totalDeps.toArray(new String[totalDeps.size()]);
    }
}
