/*
 * Keeps the cell's widget as an optional attribute and saves it under the tag "Widget". On load it
 * accepts either "Widget" or the older "CellEditorDef" tag. `changeAuthorityState` updates the
 * cell's privilege control for one role. When hiding, it also updates the widget's privilege
 * control. `clone` gives the clone's widget a copy of this widget's privilege control.
 */
package com.fr.report.cell;

import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetXmlUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.privilege.finegrain.WidgetPrivilegeControl;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public abstract class AbstractWidgetCellElement extends AbstractCellElement implements WidgetAttrElem {

	protected abstract CellElementAttribute getWidgetAttr();
	
	/**
	 * 单元格控件
	 *
	 * @return 单元格控件 (采集使用)
	 */
	public Widget getWidget() {
		return (Widget) optionalAttributes.get(getWidgetAttr());
	}

	/**
	 * Only delegates to `setWidget`; subclasses can override it to adapt widgets read from older
	 * formats.
	 */
	protected void setCompatibleWidget(Widget widget) {
		setWidget(widget);
    }

	/**
	 * 设置控件
	 *
	 * @param widget 控件
	 */
	public void setWidget(Widget widget) {
		putAttr(getWidgetAttr(), widget);
	}

	/**
	 * 写出XML
	 *
	 * @param writer 输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		Object obj;

		if ((obj = getWidget()) != null) {
			GeneralXMLTools.writeXMLable(writer, (Widget) obj, "Widget");
		}
	}

	/**
	 * 读取XML
	 *
	 * @param reader xml流读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			// Both tag names are parsed by `WidgetXmlUtils.readWidget` into the same slot.
			if ("Widget".equals(tmpName) || "CellEditorDef".equals(tmpName)) {
				setWidget(WidgetXmlUtils.readWidget(reader));
			}
		}
	}

	/**
	 * 改变对角权限状态
	 *
	 * @param selectedRole  当前选取的角色名
	 * @param isVisible 是否可见
	 */
	public void changeAuthorityState(String selectedRole, boolean isVisible) {
		// A null role leaves all privilege state unchanged.
		if (selectedRole == null) {
			return;
		}
		if (isVisible) {
			// Making a role visible only removes it from the cell's invisible list. The widget's
			// invisible and unusable lists for that role are left as they are.
			this.getCellPrivilegeControl().removeInvisibleRole(selectedRole);
		} else {
			this.getCellPrivilegeControl().addInvisibleRole(selectedRole);
			// When hiding, any stored new value for the role is also dropped from the cell's
			// new-value map.
			if (this.getCellPrivilegeControl().getNewValueMap().containsKey(selectedRole)) {
				this.getCellPrivilegeControl().getNewValueMap().remove(selectedRole);
			}
			// With a widget present, the role is made both invisible and unusable on the widget as
			// well.
			if (getWidget() != null) {
				getWidget().getWidgetPrivilegeControl().addInvisibleRole(selectedRole);
				getWidget().getWidgetPrivilegeControl().addUnusableRole(selectedRole);
			}
		}

	}

	/**
	 * 单元格Clone
	 *
	 * @return 克隆得到的对象
	 * @throws CloneNotSupportedException 不支持
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractWidgetCellElement new_cell = (AbstractWidgetCellElement) super.clone();

		//权限
		if(getWidget() != null) {
			// Replaces the clone widget's privilege control with a clone of this widget's control.
			new_cell.getWidget().setWidgetPrivilegeControl(
					(WidgetPrivilegeControl) getWidget().getWidgetPrivilegeControl().clone());
		}
		return new_cell;
	}

}
