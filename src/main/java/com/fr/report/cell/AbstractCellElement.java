/*
 * Base cell that holds a style, a value, an optional-attribute map and a privilege control.
 * Subclasses supply the keys under which hyperlinks, GUI and page attributes are stored. The
 * attribute map starts as a shared empty instance and is replaced by a private copy before the
 * first write. The class also covers deep and light cloning, Java serialization of the value, and
 * XML reading and writing.
 */
package com.fr.report.cell;

import com.fr.base.BaseUtils;
import com.fr.base.Style;
import com.fr.base.background.ImageSerializable;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.js.NameJavaScriptGroup;
import com.fr.privilege.finegrain.CellPrivilegeControl;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.SharedOptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.TemplateCellElementAttribute;
import com.fr.report.report.ResultECReport;
import com.fr.stable.Primitive;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedStyleList;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 元素格抽象类.
 */
public abstract class AbstractCellElement implements CellElement {

	protected Style style = Style.DEFAULT_STYLE;
	/**
	 * Every new cell starts with this one shared empty instance. Writes go through putAttr, which
	 * copies it first.
	 */
	protected OptionalAttribute optionalAttributes = SharedOptionalAttribute.EMPTY_ATTR;

	/**
	 * The field is transient because writeObject and readObject serialize the value by hand.
	 */
	protected transient Object value = Primitive.NULL;//元素格对象

	/**
	 * 单元格的权限控制
	 */
	private CellPrivilegeControl cellPrivilegeControl;

	/**
	 * Position and span are held by subclasses, and this class only calls their setters.
	 */
	public AbstractCellElement() {
	}

	/**
	 * 元素格值
	 */
	public Object getValue() {
		return this.value;
	}

	/**
	 * 设置值
	 * 
	 * @param v
	 *            元素格值
	 */
	public void setValue(Object v) {
		this.value = v;
	}

	/**
	 * Subclasses can override this to show a computed value. writeCommonResultAttrXML writes
	 * whatever this returns.
	 */
	public Object getShowValue() {
		return this.value;
	}

	/**
	 * 是否存在
	 * 
	 * @return 是否存在
	 */
	public boolean isExist() {
		// Plain cells always exist. The analysis subclass decides from its state.
		return true;
	}

	public void doExcelImportWithLeftSon(ResultECReport curReport,
			CellElement ce, int topCol, int topRow, int span) {

	}

	public void doExcelImportWithUpSon(ResultECReport curReport, CellElement ce,
			int topCol, int topRow, int span) {

	}

	/**
	 * 返回是否删除
	 * 
	 * @return 是否待删除
	 */
	public boolean isReadyToDelete() {
		return false;
	}

	public CellPrivilegeControl getCellPrivilegeControl() {
		// Created on first use, so this getter never returns null and callers can chain calls on
		// it.
		if (this.cellPrivilegeControl == null) {
			this.cellPrivilegeControl = new CellPrivilegeControl();
		}
		return cellPrivilegeControl;
	}

	public void setCellPrivilegeControl(CellPrivilegeControl cellPrivilegeControl) {
		this.cellPrivilegeControl = cellPrivilegeControl;
	}

	public CellExpandAttr getCellExpandAttr() {
		return new CellExpandAttr();
	}

	public boolean isDoneAuthority(String selectedRole) {
		// A null role never counts as restricted. Otherwise the cell counts as restricted when the
		// role is in the invisible set.
		if (selectedRole == null) {
			return false;
		}
		return this.getCellPrivilegeControl().checkInvisible(selectedRole);
	}

	public boolean isDoneNewValueAuthority(String selectedRole) {
		if (selectedRole == null) {
			return false;
		}
		return this.getCellPrivilegeControl().getNewValueMap().containsKey(
				selectedRole);
	}

	public void changeAuthorityState(String selectedRole, boolean isVisible) {
		if (selectedRole == null) {
			return;
		}
		// Making the cell visible only removes the role from the invisible set. Hiding it also
		// drops any replacement value kept for that role.
		if (isVisible) {
			this.getCellPrivilegeControl().removeInvisibleRole(selectedRole);
		} else {
			this.getCellPrivilegeControl().addInvisibleRole(selectedRole);
			this.getCellPrivilegeControl().addInvisibleRole(selectedRole);
			if (this.getCellPrivilegeControl().getNewValueMap().containsKey(
					selectedRole)) {
				this.getCellPrivilegeControl().getNewValueMap().remove(
						selectedRole);
			}
		}
	}

	public void changeNewValueAuthorityState(String selectedRole,
			boolean isChooseNewValue, Object newValue) {
		if (selectedRole == null) {
			return;
		}
		// The old entry is removed first, so when isChooseNewValue is false the role is left with
		// no replacement value.
		this.getCellPrivilegeControl().getNewValueMap().remove(selectedRole);
		if (isChooseNewValue) {
			this.getCellPrivilegeControl().getNewValueMap().put(selectedRole,
					newValue);
		}
	}

	public void cleanAuthority(String selectedRole) {
		if (selectedRole == null) {
			return;
		}
		// Clears both kinds of restriction for the role: invisibility and a replacement value.
		if (this.getCellPrivilegeControl().checkInvisible(selectedRole)) {
			this.getCellPrivilegeControl().removeInvisibleRole(selectedRole);
		}
		if (this.getCellPrivilegeControl().getNewValueMap().containsKey(
				selectedRole)) {
			this.getCellPrivilegeControl().getNewValueMap().remove(selectedRole);
		}
	}

	public Style getStyle() {
		// If the style has been set to null, the default style is put back, so this getter never
		// returns null.
		if (this.style == null) {
			this.style = Style.DEFAULT_STYLE;
		}
		return this.style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	protected abstract CellElementAttribute getNameHyperLinkGroupAttr();

	/**
	 * 获取 nameHyperlinkGroup
	 * 
	 * @return 返回名称超链
	 */
	public NameJavaScriptGroup getNameHyperlinkGroup() {
		// Returns null when no hyperlink group is stored under the subclass key.
		return (NameJavaScriptGroup) optionalAttributes
				.get(this.getNameHyperLinkGroupAttr());
	}

	/**
	 * 设置 nameHyperlinkGroup
	 * 
	 * @param nameHyperlinkGroup
	 *            名称超链
	 */
	public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
		this.putAttr(this.getNameHyperLinkGroupAttr(), nameHyperlinkGroup);
	}

	/**
	 * 设置属性
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	protected void putAttr(CellElementAttribute key, Object value) {
		// The shared instance must be made private before any write, or the change would reach
		// every cell that shares it.
		this.ensureAttrNotShared();
		// A null value removes the key instead of storing null.
		if (value == null) {
			this.removeAttr(key);
			return;
		}
		this.optionalAttributes.put(key, value);
	}

	protected void removeAttr(CellElementAttribute attribute) {
		this.optionalAttributes.remove(attribute);
		// Once the last attribute is removed, the cell goes back to the shared empty instance.
		if (this.optionalAttributes.size() == 0) {
			this.optionalAttributes = SharedOptionalAttribute.EMPTY_ATTR;
		}
	}

	protected abstract CellElementAttribute getCellGUIAttrAttr();

	public CellGUIAttr getCellGUIAttr() {
		return (CellGUIAttr) optionalAttributes.get(this.getCellGUIAttrAttr());
	}

	public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
		this.putAttr(this.getCellGUIAttrAttr(), cellGUIAttr);
	}

	protected abstract CellElementAttribute getPageAttr();

	/**
	 * 获取 cellPageAttr
	 * 
	 * @return 返回分页属性
	 */
	public CellPageAttr getCellPageAttr() {
		return (CellPageAttr) optionalAttributes.get(this.getPageAttr());
	}

	public Object getCellWidgetAttr() {
		// Looks up the widget under the template key, not a subclass-supplied key.
		return optionalAttributes.get(TemplateCellElementAttribute.WIDGET);
	}

	public void setCellPageAttr(CellPageAttr cellPageAttr) {
		this.putAttr(this.getPageAttr(), cellPageAttr);
	}

	protected void ensureAttrNotShared() {
		// An empty map gets a fresh instance. A shared map is copied, so its existing entries are
		// kept.
		if (this.optionalAttributes == OptionalAttribute.EMPTY_ATTR) {
			this.optionalAttributes = new OptionalAttribute();
		} else if (this.optionalAttributes instanceof SharedOptionalAttribute) {
			this.optionalAttributes = ((SharedOptionalAttribute) this.optionalAttributes)
					.copyToNewOptionalAttribute();
		}
	}

	/**
	 * 返回扩展的属性
	 * 
	 * @return 扩展的属性
	 */
	public OptionalAttribute getOptionalAttributes() {
		return this.optionalAttributes;
	}

	/**
	 * 设置扩展的属性
	 * 
	 * @param em
	 *            扩展的属性
	 */
	public void setOptionalAttributes(OptionalAttribute em) {
		this.optionalAttributes = em;
	}

	/**
	 * 基于这个单元格，产生一个元素格
	 * 
	 * @param column
	 *            新的列号
	 * @param row
	 *            新的行号
	 * @return 元素格
	 */
	public CellElement deriveCellElement(int column, int row) {
		try {
			// A light clone shares the value, attributes and style with this cell, and only the
			// position changes.
			AbstractCellElement ce = (AbstractCellElement) this.lightClone();
			ce.setRow(row);
			ce.setColumn(column);
			return ce;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 基于这个单元格，产生一个元素格
	 * 
	 * @param column
	 *            新的列号
	 * @param row
	 *            新的行号
	 * @param columnSpan
	 *            新的跨列数
	 * @param rowSpan
	 *            新的跨行数
	 * @return 元素格
	 */
	public CellElement deriveCellElement(int column, int row, int columnSpan,
			int rowSpan) {
		try {
			AbstractCellElement ce = (AbstractCellElement) this.lightClone();
			// Row, row span, column and column span are set on the clone in this order.
			ce.setRow(row);
			ce.setRowSpan(rowSpan);
			ce.setColumn(column);
			ce.setColumnSpan(columnSpan);
			return ce;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 方便写报表时的跨列跨行调整,传入列数,行数,跨列数,跨行数,重新生成CellElement
	 * 
	 * @param column
	 *            新的列号
	 * @param row
	 *            新的行号
	 * @param columnSpan
	 *            新的跨列数
	 * @param rowSpan
	 *            新的跨行数
	 * @return 克隆的新对象
	 */
	public CellElement clone(int column, int row, int columnSpan, int rowSpan)
			throws CloneNotSupportedException {
		// A full clone, so the new cell does not share the value, attributes or privilege control
		// with this one.
		AbstractCellElement n_ce = (AbstractCellElement) this.clone();
		n_ce.setColumn(column);
		n_ce.setRow(row);
		n_ce.setColumnSpan(columnSpan);
		n_ce.setRowSpan(rowSpan);
		return n_ce;
	}

	/**
	 * 轻量级Clone,只拷贝属性和值,不拷贝子对象
	 * 
	 * @return 克隆的轻量级新对象
	 * @throws CloneNotSupportedException
	 */
	public Object lightClone() throws CloneNotSupportedException {
		// Object.clone copies the fields shallowly, so references are shared.
		return super.clone();
	}

	/**
	 * 克隆 对象值和属性以及对象引用
	 * 
	 * @return 克隆的新对象
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractCellElement new_cell = (AbstractCellElement) super.clone();
		if (this.getValue() != null) {
			// The value goes through BaseUtils.cloneObject, while the style reference is reused.
			new_cell.setValue(BaseUtils.cloneObject(this.getValue()));
		}
		new_cell.optionalAttributes = (OptionalAttribute) this.optionalAttributes
				.clone();
		if (this.getStyle() != null) {
			new_cell.setStyle(this.getStyle());
		}
		// getCellPrivilegeControl makes sure there is a control to clone.
		new_cell.setCellPrivilegeControl((CellPrivilegeControl) this
				.getCellPrivilegeControl().clone());
		return new_cell;
	}

	private void readObject(ObjectInputStream s) throws ClassNotFoundException,
			IOException {
		// The value is read after the default fields, in the same order writeObject writes it.
		s.defaultReadObject();
		Object obj = s.readObject();
		// Java does not run field initializers during deserialization, so when the stored value is
		// null the field stays null, not Primitive.NULL.
		if (obj != null) {
			// writeObject wraps images, so the wrapper is unwrapped here to restore the Image.
			if (obj instanceof ImageSerializable) {
				// 如果是ImageSerializable Wrapper
				this.value = ((ImageSerializable) obj).getImage();
			} else {
				this.value = obj;
			}
		}
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		// java.awt.Image is not Serializable, so images are written inside an ImageSerializable
		// wrapper.
		if (this.value != null && this.value instanceof Image) {
			// 如果这个值是图片 就用Wrapper类包下再序列化输出
			ImageSerializable wrapper = new ImageSerializable((Image) this.value);
			stream.writeObject(wrapper);
		} else {
			stream.writeObject(this.value);
		}
	}

	/**
	 * 写用户的操作结果属性. 只写显示值/超链/GUI属性/分页属性
	 * 
	 * @param writer
	 *            写入的writer
	 */
	public void writeCommonResultAttrXML(XMLPrintWriter writer) {
		Object obj;
		// Uses the shown value rather than the raw value, so an analysis cell writes its computed
		// present value here.
		if ((obj = this.getShowValue()) != null) {
			GeneralXMLTools.writeObject(writer, obj);
		}
		this.writerAttrXML(writer);
	}

	private void writerAttrXML(XMLPrintWriter writer) {
		Object obj;
		// Each attribute is written only when it is set, and reading back uses each one's own tag.
		if ((obj = this.getNameHyperlinkGroup()) != null) {
			((NameJavaScriptGroup) obj).writeXML(writer);
		}
		if ((obj = this.getCellGUIAttr()) != null) {
			((CellGUIAttr) obj).writeXML(writer);
		}

		if ((obj = this.getCellPageAttr()) != null) {
			((CellPageAttr) obj).writeXML(writer);
		}

	}

	/**
	 * 写XML.
	 * 
	 * @param writer
	 *            XML输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		Object obj;
		// Unlike the result output, the raw value and the privilege control are written here.
		if ((obj = this.getValue()) != null) {
			GeneralXMLTools.writeObject(writer, obj);
		}
		if ((obj = this.getCellPrivilegeControl()) != null) {
			((CellPrivilegeControl) obj).writeXML(writer);
		}
		this.writerAttrXML(writer);
	}

	protected void setCompatibleWidget(Widget widget) {
	}

	/**
	 * 兼容性处理真正保存的Value对象
	 * 
	 * @param value
	 *            用于兼容性处理的值
	 * @return 处理后的值
	 */
	protected abstract Object dealWithSaveValue4Compatible(Object value);

	/**
	 * 读XML.
	 * 
	 * @param reader
	 *            XML读入流
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Negative positions are raised to 0 and spans below 1 are raised to 1, so cs="0"
			// reads as a span of 1 and a missing rs gives 1.
			this.setColumn(Math.max(reader.getAttrAsInt("c", 0), 0));
			this.setRow(Math.max(reader.getAttrAsInt("r", 0), 0));
			this.setColumnSpan(Math.max(reader.getAttrAsInt("cs", 1), 1));
			this.setRowSpan(Math.max(reader.getAttrAsInt("rs", 1), 1));
			String tmpVal;
			// The style index registers this cell in the synchronized style list. A non-numeric
			// index throws NumberFormatException.
			if ((tmpVal = reader.getAttrAsString("s", null)) != null) {
				SynchronizedStyleList.getSynchronizedStyleList().put(
						Integer.parseInt(tmpVal), this);
			}
		}
		if (reader.isChildNode()) {
			doWithChildNode(reader);
		}
	}

	private void doWithChildNode(XMLableReader reader) {
		String tmpName = reader.getTagName();

		// Two tag names are accepted for hyperlink groups, plus two more for hyperlink maps.
		boolean temNamepequalXML = ComparatorUtils.equals(
				"NameJavaScriptGroup", tmpName)
				|| ComparatorUtils.equals("NameHyperlinkGroup",
						tmpName);
		boolean temNameequalLink = ComparatorUtils.equals(
				"NameHyperlinks", tmpName)
				|| ComparatorUtils.equals(
						"HyperlinkMap", tmpName);

		if (ComparatorUtils.equals("Object", tmpName)
				|| ComparatorUtils.equals("O", tmpName)) {
			Object str2ForOb;
			boolean str2Formula;
			Object value;
			try {
				// The blank-content check is on only while the value is read, and the finally
				// block turns it off even if reading throws.
				reader.ckeckBlankContent = true;

				// 为工作簿指定字符串转换为公式
				str2ForOb = reader.getContextAttribute("string2Formula");
				// Only Boolean.TRUE in the reader context turns on string-to-formula conversion.
				str2Formula = str2ForOb != null
						&& ComparatorUtils.equals(Boolean.TRUE, str2ForOb);

				value = GeneralXMLTools.readObject(reader, str2Formula);
			} finally {
				reader.ckeckBlankContent = false;
			}
			// 兼容处理读入的值
			this.setValue(dealWithSaveValue4Compatible(value));

		} else if (temNamepequalXML || temNameequalLink) {

			NameJavaScriptGroup g = new NameJavaScriptGroup();
			reader.readXMLObject(g);
			this.setNameHyperlinkGroup(g);

		} else if (ComparatorUtils.equals("CellGUIAttr", tmpName)) {
			XMLObject xml_obj = this.readCellGUIAttr(reader);
			this.setCellGUIAttr((CellGUIAttr) xml_obj.getObject());
		} else if ("CellPageAttr".equals(tmpName)
				|| "CellAttr".equals(tmpName)) {
			CellPageAttr cellPageAttr = new CellPageAttr();
			reader.readXMLObject(cellPageAttr);
			this.setCellPageAttr(cellPageAttr);
		} else if (ComparatorUtils.equals(
				"PrivilegeControl", tmpName)) {
			CellPrivilegeControl cpc = new CellPrivilegeControl();
			reader.readXMLObject(cpc);
			this.setCellPrivilegeControl(cpc);
		} else if ("PrivilegeInvisible".equals(tmpName)) {
			// The role names come as one comma-separated attribute, and each name is added as an
			// invisible role.
			String[] nameArray = reader.getAttrAsString(
					"privilegeInvisibleSet", "").split(",");
			int len = nameArray.length;
			for (int i = 0; i < len; i++) {
				this.getCellPrivilegeControl().addInvisibleRole(nameArray[i]);
			}
		}
	}

	private XMLObject readCellGUIAttr(XMLableReader reader) {
		XMLObject xml_obj = new XMLObject(new CellGUIAttr()) {

			public void readXML(XMLableReader reader) {
				// Attributes go straight to the CellGUIAttr. Widget or CellEditorDef children go
				// to setCompatibleWidget, which does nothing here unless a subclass overrides it.
				if (reader.isAttr()) {
					((CellGUIAttr) obj).readXML(reader);
				} else if (reader.isChildNode()) {
					String name = reader.getTagName();
					if (ComparatorUtils.equals("Widget",
							name)
							|| ComparatorUtils.equals(
									"CellEditorDef", name)) {
						AbstractCellElement.this.setCompatibleWidget(WidgetXmlUtils
								.readCellWidget(reader));
					} else {
						((CellGUIAttr) obj).readXML(reader);
					}
				}
			}

		};
		reader.readXMLObject(xml_obj);
		return xml_obj;
	}

	/**
	 * 判断两个对象是否相等
	 * 
	 * @param o
	 *            判断的目标对象
	 * @return 是否相等
	 */
	public boolean equals(Object o) {
		// Only style, optional attributes and value are compared, so cells at different positions
		// or with different privilege controls can still be equal.
		return o instanceof AbstractCellElement
				&& ComparatorUtils.equals(this.style,
						((AbstractCellElement) o).style)
				&& ComparatorUtils.equals(this.optionalAttributes,
						((AbstractCellElement) o).optionalAttributes)
				&& ComparatorUtils.equals(this.value,
						((AbstractCellElement) o).value);

	}

}
