/*
 * Describes a highlight action that puts a widget into a cell, giving each cell its own clone of
 * the stored widget, or clearing the cell's widget when none is stored; the widget is persisted as
 * a "Widget" child tag.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WidgetAttrElem;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class WidgetHighlightAction extends AbstractHighlightAction {
	
	private Widget widget; 
	
	public WidgetHighlightAction() {
		
	}
	
	/**
	 * 构造函数
	 */
	public WidgetHighlightAction(Widget widget) {
		this.widget = widget;
	}

	/**
	 * 设置, 解释权限交给el
	 * @param currentCellElement 格子
	 * @param calculator 环境
	 */
	public void action(CellElement currentCellElement, Calculator calculator) {
		// Only cells that can carry a widget are affected; a null cell or any other kind of cell
		// is left unchanged.
		if(currentCellElement == null || !(currentCellElement instanceof WidgetAttrElem)){
			return;
        }



        WidgetAttrElem el = (WidgetAttrElem)currentCellElement;
		// A null stored widget actively clears whatever widget the cell already had, rather than
		// leaving it in place.
		if(widget == null) {
			el.setWidget(null);
			return;
		} 

        Widget cellWidget = widget;
        try {
        	//每个格子使用控件的副本, 克隆失败时沿用原控件
        	cellWidget = (Widget)widget.clone();
        } catch (CloneNotSupportedException ce) {

        }
        el.setWidget(cellWidget);
	}
	
	/**
	 * 取控件
	 */
	public Widget getWidget() {
		return widget;
	}
	
	/**
	 * 读取xml
	 * @param reader	XML读取器
	 * 重写XMLable方法
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {  
			String tmpName = reader.getTagName();
			// Other child tags are skipped and keep the current widget.
			if("Widget".equals(tmpName)) {
				widget = WidgetXmlUtils.readWidget(reader);
			}
		}
	}
	
	/**
	 * 写入xml
	 * @param writer	XML输出器
	 * 重写XMLable的writeXML
	 */
	public void writeXML(XMLPrintWriter writer) {
		GeneralXMLTools.writeXMLable(writer, widget, "Widget");
	}
	
	/**
	 * Equal only when the base class fields and both widgets compare equal through
	 * ComparatorUtils.
	 */
	public boolean equals(Object o) {
		return o instanceof WidgetHighlightAction && super.equals(o)
				&& ComparatorUtils.equals(widget, ((WidgetHighlightAction)o).widget);
	}
	

}
